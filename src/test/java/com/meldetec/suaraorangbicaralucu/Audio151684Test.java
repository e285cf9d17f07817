package com.meldetec.suaraorangbicaralucu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the third screen from its launcher entry with AudioService bound, hands the intents the
 * screen starts to the real services, and reads the screen back.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio151684Test {
    private Application app;
    private ServiceController<AudioService> player;
    private ActivityController<Audio151684> controller;
    private Audio151684 screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        player = Robolectric.buildService(AudioService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), player.get().onBind(null));
        start();
    }

    private void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launch, 0)) {
            if (entry.activityInfo.name.equals(Audio151684.class.getName())) {
                controller = Robolectric.buildActivity(Audio151684.class,
                        launch.setClassName(app, entry.activityInfo.name)).setup();
                screen = controller.get();
                deliver();
                return;
            }
        }
        fail("Audio151684 has no launcher entry");
    }

    private void deliver() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(SetRingtoneService.class.getName())) {
                Robolectric.buildService(SetRingtoneService.class, intent).create().get()
                        .onHandleIntent(intent);
            } else {
                player.withIntent(intent).startCommand(0, 1);
            }
            shadowMainLooper().idle();
        }
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        deliver();
    }

    private void tapRow(int position) {
        ListView list = screen.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        deliver();
    }

    private void select(int itemId) {
        shadowOf(screen).clickMenuItem(itemId);
        deliver();
    }

    private void longPress(int position, int group) {
        ListView list = screen.getListView();
        ContextMenuBuilder menu = new ContextMenuBuilder(screen);
        screen.onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(
                list.getAdapter().getView(position, null, list), position, position));
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                screen.onContextItemSelected(menu.getItem(i));
                return;
            }
        }
        fail("no context entry of group " + group);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void clipsAreListedAndHandedToThePlayer() {
        ListView list = screen.getListView();

        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Clip 3", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
        assertSame(screen.playlist, player.get().getPlaylist());
    }

    @Test
    public void tappingAClipPlaysItAndTheControlsFollow() {
        tapRow(2);

        assertSame(screen.playlist.getItem(2), player.get().getCurrentItem());
        assertEquals("Clip 3", text(R.id.track_title));
        assertEquals("0:02", text(R.id.time_total));
        assertEquals(View.GONE, screen.findViewById(R.id.play).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pause).getVisibility());
    }

    @Test
    public void playPauseAndNextPreviousDriveThePlayer() {
        click(R.id.play);
        click(R.id.next);
        assertEquals("Clip 2", text(R.id.track_title));
        click(R.id.prev);
        click(R.id.pause);

        assertEquals(PlaybackState.Paused, player.get().getState());
        assertSame(screen.playlist.getItem(0), player.get().getCurrentItem());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
    }

    @Test
    public void draggingTheSeekBarSeeksThePlayingClip() {
        tapRow(0);
        SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar);

        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1500, true);
        shadowMainLooper().idle();

        assertEquals(1500, player.get().getPosition());
        assertEquals("0:01", text(R.id.time_current));
    }

    @Test
    public void indicatorsAndMenuSetShuffleAndRepeat() {
        click(R.id.indicator_shuffle_box);
        click(R.id.indicator_repeat_box);
        assertEquals("Repeating the current song", ShadowToast.getTextOfLatestToast());
        select(R.id.repeat_mode_all);

        assertEquals(PlayMode.SHUFFLE, screen.playlist.getPlayMode());
        assertEquals(RepeatMode.ALL_TRACKS, player.get().getRepeatMode());
        assertEquals("ALL_TRACKS", app.getSharedPreferences(
                "com.meldetec.suaraorangbicaralucu.AudioActivity", 0).getString("REPEAT_MODE", null));
    }

    @Test
    public void menuStopsPlaybackAndHasNoCurrentTrackToGoTo() {
        tapRow(1);

        select(R.id.stop);
        assertEquals(PlaybackState.Stopped, player.get().getState());
        select(R.id.goto_current_track);

        assertEquals("There is no current track", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingOneClipOrWhatIsPlayingSendsItsTitle() {
        longPress(1, 4);
        assertEquals("Listening to Clip 2",
                shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        tapRow(0);

        select(R.id.share);

        assertEquals("Listening to Clip 1",
                shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void trackInfoShowsProgressThenTheClipsDetails() throws Exception {
        longPress(2, 6);
        assertTrue(shadowOf(screen).getDialogById(3).isShowing());

        ((AsyncTask<?, ?, ?>) screen.trackInfoTask).get();
        shadowMainLooper().idle();

        Dialog info = shadowOf(screen).getDialogById(2);
        assertTrue(info.isShowing());
        assertEquals("Clip 3", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
        assertEquals("Tone 3", ((TextView) info.findViewById(R.id.description_text)).getText().toString());
    }

    @Test
    public void cancellingTheTrackInfoProgressCancelsTheLookup() {
        // The lookup is held back, so the cancel comes before its result.
        ShadowPausedAsyncTask.overrideExecutor(lookupRun -> { });
        longPress(0, 6);
        AsyncTask<?, ?, ?> lookup = (AsyncTask<?, ?, ?>) screen.trackInfoTask;

        shadowOf(screen).getDialogById(3).cancel();
        shadowMainLooper().idle();

        assertTrue(lookup.isCancelled());
        assertNull(screen.trackInfoTask);
        assertNull(screen.pendingItem);
        assertNull(shadowOf(screen).getDialogById(3));
    }

    @Test
    public void aboutOpensItsDialogAndUpClosesTheScreen() {
        select(R.id.about);
        assertTrue(shadowOf(screen).getDialogById(0).isShowing());

        select(android.R.id.home);

        assertTrue(screen.isFinishing());
    }

    @Test
    public void aClipIsSetAsAlarmThroughSetRingtoneService() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        longPress(2, 3);
        deliver();

        Uri sound = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM);
        try (Cursor row = app.getContentResolver().query(sound, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Clip 3", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE)));
        }
    }

    @Test
    public void aPausedClipIsPickedUpWhenTheScreenComesBack() {
        tapRow(1);
        click(R.id.pause);
        Playlist shared = screen.playlist;
        controller.pause().stop().destroy();

        start();

        assertSame(shared, screen.playlist);
        assertEquals("Clip 2", text(R.id.track_title));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
    }
}
