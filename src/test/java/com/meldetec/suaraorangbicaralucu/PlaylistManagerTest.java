/*
 * Exercises Audio151682_PlaylistManager without threads. Each test puts a seed playlist into the
 * manager's static slot, builds the service with Robolectric and calls onHandleIntent on the test
 * thread, so the request has finished when the call returns. Three outcomes must agree: the last
 * broadcast the application recorded, the static playlist, and the status the manager reports for
 * the application. Broadcasts pile up within a test, so the helpers take the newest one as the
 * answer to the latest request. The final test repeats expand, save and load for eight further
 * managers, which it reaches by reflection.
 */
package com.meldetec.suaraorangbicaralucu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives Audio151682's playlist manager as the screen does: the seed or playlist is handed over
 * through setPlaylist, the request is an intent, and the outcome is read from the broadcasts and
 * the static helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    /**
     * Every manager uses this extra key prefix, and the field is package-visible so
     * PodcastExpansionTest can reuse it; only the action and broadcast prefix in MANAGER carries
     * the screen's number.
     */
    static final String EXTRA = "com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.";
    private static final String MANAGER = "com.meldetec.suaraorangbicaralucu.Audio151682.PlaylistManager.";
    private static final String FILENAME = "Audio151682_playlist.json";
    /**
     * Used as the seed's name; it comes back as the playlist id and as the PLAYLIST_ID extra of
     * the expand broadcast.
     */
    private static final String FOLDER = "Audio151682/playlist_618461_417767_151682";

    private Application application;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        // Clears the static playlist so a seed left by an earlier test cannot carry over;
        // saveWithoutAPlaylistIsAnErrorSaving depends on starting from null.
        Audio151682_PlaylistManager.setPlaylist(null);
    }

    /**
     * Calling onHandleIntent directly, instead of starting the service, runs the request
     * synchronously; the service is still created first so it has its context. Earlier broadcasts
     * from the same test stay in the list, so the newest one is returned.
     */
    private Intent handle(Intent intent) {
        Robolectric.buildService(Audio151682_PlaylistManager.class, intent).create().get()
                .onHandleIntent(intent);
        List<Intent> broadcasts = shadowOf(application).getBroadcastIntents();
        return broadcasts.get(broadcasts.size() - 1);
    }

    /**
     * Sends LOAD with a file name and a max age in milliseconds; the tests pass 86400000, which is
     * one day, when a file written moments earlier must count as fresh.
     */
    private Intent load(String filename, long maxAge) {
        return handle(new Intent(MANAGER + "action.LOAD").putExtra(EXTRA + "FILENAME", filename)
                .putExtra(EXTRA + "MAX_AGE_MILLISECS", maxAge));
    }

    /** Hands over the seed the screen builds in expandPlaylist, then asks for EXPAND. */
    private Intent expand(boolean saveAfterExpanding) {
        // The seed carries only a name, the modes and an owner; EXPAND fills in the items from the
        // four resource arrays named in the intent, and SAVE_AFTER_EXPANDING makes it also write
        // FILENAME.
        Audio151682_PlaylistManager.setPlaylist(new PlaylistExpander(application).setName(FOLDER)
                .setBuildMode(PlaylistBuildMode.AUTOMATIC).setPlayMode(PlayMode.SHUFFLE)
                .setRepeatMode(RepeatMode.ALL_TRACKS).setOwner("com.meldetec.suaraorangbicaralucu.Audio151682").build());
        return handle(new Intent(MANAGER + "action.EXPAND")
                .putExtra(EXTRA + "FILES_RES_ID", R.array.Audio151682_track_files)
                .putExtra(EXTRA + "TITLES_RES_ID", R.array.Audio151682_track_titles)
                .putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Audio151682_track_descriptions)
                .putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Audio151682_track_types)
                .putExtra(EXTRA + "FILENAME", FILENAME)
                .putExtra(EXTRA + "SAVE_AFTER_EXPANDING", saveAfterExpanding));
    }

    /**
     * The expected result of expanding Audio151682's arrays: three asset clips numbered 1 to 3,
     * with the seed's shuffle and repeat modes kept through the expansion.
     */
    private static void assertScreenClips(Playlist playlist) {
        assertEquals(FOLDER, playlist.getId());
        assertEquals(3, playlist.size());
        for (int i = 0; i < 3; i++) {
            AudioItem item = playlist.getItem(i);
            assertEquals("clip" + (i + 1) + ".wav", item.getUri());
            assertEquals("Clip " + (i + 1), item.getTitle());
            assertEquals("Tone " + (i + 1), item.getDescription());
            assertTrue(item.isAsset());
        }
        assertEquals(PlayMode.SHUFFLE, playlist.getPlayMode());
        assertEquals(RepeatMode.ALL_TRACKS, playlist.getRepeatMode());
    }

    @Test
    public void loadOfMissingFileIsNotFound() {
        Intent broadcast = load(FILENAME, 86400000L);
        assertEquals(MANAGER + "broadcast.PLAYLIST_NOT_LOADED", broadcast.getAction());
        assertEquals("NOT_FOUND", broadcast.getStringExtra(EXTRA + "STATUS"));
        // A failed load leaves status NOT_FOUND and isRunning false, so the manager is idle again
        // after the failure.
        assertEquals(PlaylistStatus.NOT_FOUND, Audio151682_PlaylistManager.getStatus(application));
        assertFalse(Audio151682_PlaylistManager.isRunning(application));
    }

    @Test
    public void expandBuildsTheScreensPlaylistAndSavesIt() {
        Intent expanded = expand(true);
        // Expand followed by save sends two broadcasts. Index 0 holds PLAYLIST_EXPANDED because it
        // is this test's first broadcast, while handle returned the later PLAYLIST_SAVED.
        List<Intent> broadcasts = shadowOf(application).getBroadcastIntents();
        assertEquals(MANAGER + "broadcast.PLAYLIST_EXPANDED", broadcasts.get(0).getAction());
        assertEquals(FOLDER, broadcasts.get(0).getStringExtra(EXTRA + "PLAYLIST_ID"));
        assertEquals(MANAGER + "broadcast.PLAYLIST_SAVED", expanded.getAction());
        assertScreenClips(Audio151682_PlaylistManager.getPlaylist());
        assertEquals(PlaylistStatus.SAVED, Audio151682_PlaylistManager.getStatus(application));
        // isSaving is false by the time SAVED is reported.
        assertFalse(Audio151682_PlaylistManager.isSaving(application));
    }

    @Test
    public void loadOfASavedPlaylistGivesTheSameItems() {
        expand(true);
        Playlist expanded = Audio151682_PlaylistManager.getPlaylist();
        Intent broadcast = load(FILENAME, 86400000L);
        assertEquals(MANAGER + "broadcast.PLAYLIST_LOADED", broadcast.getAction());
        Playlist loaded = Audio151682_PlaylistManager.getPlaylist();
        // The load puts a new Playlist object into the static slot instead of keeping the expanded
        // one; matches compares contents, so the save and load round trip keeps the id, the items
        // and the modes.
        assertFalse(loaded == expanded);
        assertTrue(loaded.matches(expanded));
        assertScreenClips(loaded);
        // After a successful load the status is FRESH, which is distinct from the SAVED left by
        // the expand.
        assertEquals(PlaylistStatus.FRESH, Audio151682_PlaylistManager.getStatus(application));
    }

    @Test
    public void fileOlderThanMaxAgeIsStale() throws InterruptedException {
        expand(true);
        // With a 20 ms sleep and a 10 ms max age, the saved file is at least 20 ms old, which is
        // over the limit, so the load ends as STALE instead of loaded.
        Thread.sleep(20);
        Intent broadcast = load(FILENAME, 10L);
        assertEquals(MANAGER + "broadcast.PLAYLIST_NOT_LOADED", broadcast.getAction());
        assertEquals("STALE", broadcast.getStringExtra(EXTRA + "STATUS"));
        assertEquals(PlaylistStatus.STALE, Audio151682_PlaylistManager.getStatus(application));
    }

    @Test
    public void emptyFilenameIsAnErrorLoading() {
        // An empty file name ends in a broadcast ERROR with ERROR_LOADING, not in NOT_FOUND.
        Intent broadcast = load("", 86400000L);
        assertEquals(MANAGER + "broadcast.ERROR", broadcast.getAction());
        assertEquals("ERROR_LOADING", broadcast.getStringExtra(EXTRA + "STATUS"));
        assertEquals(PlaylistStatus.ERROR_LOADING, Audio151682_PlaylistManager.getStatus(application));
    }

    @Test
    public void fileThatIsNotAPlaylistIsAnErrorLoading() throws Exception {
        // Writes text that is not JSON under the playlist's file name in the app's private files
        // directory (mode 0).
        application.openFileOutput(FILENAME, 0).write("not json".getBytes("UTF-8"));
        // Even with a max age of 0, the expected status is ERROR_LOADING rather than STALE.
        Intent broadcast = load(FILENAME, 0L);
        assertEquals("ERROR_LOADING", broadcast.getStringExtra(EXTRA + "STATUS"));
    }

    @Test
    public void saveWithoutAPlaylistIsAnErrorSaving() {
        // setUp left no playlist in the static slot, so SAVE has nothing to write and must report
        // ERROR with status ERROR_SAVING.
        Intent broadcast = handle(new Intent(MANAGER + "action.SAVE")
                .putExtra(EXTRA + "FILENAME", FILENAME));
        assertEquals(MANAGER + "broadcast.ERROR", broadcast.getAction());
        assertEquals(PlaylistStatus.ERROR_SAVING, Audio151682_PlaylistManager.getStatus(application));
    }
    /** The other eight managers, each with its own prefix, expand, save and load the same way. */
    @Test
    public void everyManagerExpandsSavesAndLoads() {
        // One name-only seed is shared by all eight managers, which expose their slot under two
        // setter names, setPlaylist and setCurrentPlaylist.
        Playlist seed = new PlaylistExpander(application).setName(FOLDER).build();
        Audio151683_PlaylistManager.setPlaylist(seed);
        Audio151684_PlaylistManager.setCurrentPlaylist(seed);
        Audio151685_PlaylistManager.setCurrentPlaylist(seed);
        Audio151687_PlaylistManager.setCurrentPlaylist(seed);
        Audio151688_PlaylistManager.setCurrentPlaylist(seed);
        Audio151689_PlaylistManager.setCurrentPlaylist(seed);
        Audio151691_PlaylistManager.setPlaylist(seed);
        Audio151693_PlaylistManager.setPlaylist(seed);
        // Each number completes three things: the class name Audio1516NN_PlaylistManager, the
        // action prefix and the file name. Every manager is fed Audio151682's arrays.
        for (String number : new String[] {"83", "84", "85", "87", "88", "89", "91", "93"}) {
            String prefix = "com.meldetec.suaraorangbicaralucu.Audio1516" + number + ".PlaylistManager.";
            String filename = "Audio1516" + number + "_playlist.json";
            Intent expand = new Intent(prefix + "action.EXPAND")
                    .putExtra(EXTRA + "FILES_RES_ID", R.array.Audio151682_track_files)
                    .putExtra(EXTRA + "TITLES_RES_ID", R.array.Audio151682_track_titles)
                    .putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Audio151682_track_descriptions)
                    .putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Audio151682_track_types)
                    .putExtra(EXTRA + "FILENAME", filename)
                    .putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
            // The expand's broadcast is not checked; the load below can only pass if this expand
            // saved the file.
            handleWith(number, expand);
            // No max age extra is put here, and the load is still expected to succeed.
            Intent load = new Intent(prefix + "action.LOAD").putExtra(EXTRA + "FILENAME", filename);
            // The number is the assertion message, so a failure names the manager.
            assertEquals(number, prefix + "broadcast.PLAYLIST_LOADED", handleWith(number, load).getAction());
        }
    }

    /**
     * Finds the manager by class name. getDeclaredMethod only finds onHandleIntent if that class
     * declares it itself, and setAccessible allows the call when it is protected. Any
     * ReflectiveOperationException becomes an AssertionError, including an
     * InvocationTargetException that wraps an exception thrown inside onHandleIntent.
     */
    private Intent handleWith(String number, Intent intent) {
        try {
            Class<? extends IntentService> manager = Class.forName(
                    "com.meldetec.suaraorangbicaralucu.Audio1516" + number + "_PlaylistManager")
                    .asSubclass(IntentService.class);
            Method onHandleIntent = manager.getDeclaredMethod("onHandleIntent", Intent.class);
            onHandleIntent.setAccessible(true);
            onHandleIntent.invoke(Robolectric.buildService(manager, intent).create().get(), intent);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        List<Intent> broadcasts = shadowOf(application).getBroadcastIntents();
        return broadcasts.get(broadcasts.size() - 1);
    }
}
