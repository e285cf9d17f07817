/*
 * Robolectric tests for the three-clip screen that does its work through helper classes, driven
 * through ScreenTestSupport and checked against its views, the shared player, the stored modes and
 * the dialogs it shows. Tests act on rows, buttons, menu items and numbered context entries, then
 * read the player's state and the screen's fields such as playlist, infoTask, pendingItem and
 * trackInfoVisible. Track info runs on an AsyncTask, so tests wait on it and idle the main looper
 * before reading dialog 2 (info) or dialog 3 (progress). Restart tests destroy the activity
 * through controller and start a new one, so anything checked afterwards must survive in saved
 * state or in the player.
 */
package com.meldetec.suaraorangbicaralucu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The seventh screen, which works through its own helper classes, started and driven through
 * ScreenTestSupport.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio151693Test extends ScreenTestSupport<Audio151693> {
    /**
     * Gives ScreenTestSupport the activity class to build and start for each test.
     */
    public Audio151693Test() {
        super(Audio151693.class);
    }

    @Test
    public void clipsAreListedAndHandedToThePlayer() {
        // The adapter's view for position 2 is a TextView holding Clip 3, so rows show clip
        // titles; the player holds the screen's own Playlist object.
        ListView list = screen.getListView();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Clip 3", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
        assertSame(screen.playlist, player.get().getPlaylist());
    }

    @Test
    public void tappingAClipPlaysIt() {
        // Row 1 starts Clip 2 playing; its length shows as 0:02 and the pause button is visible
        // during playback.
        tapRow(1);
        assertSame(screen.playlist.getItem(1), player.get().getCurrentItem());
        assertEquals(PlaybackState.Playing, player.get().getState());
        assertEquals("Clip 2", text(R.id.track_title));
        assertEquals("0:02", text(R.id.time_total));
        assertEquals(View.VISIBLE, visibility(R.id.pause));
    }

    @Test
    public void pauseStopsPlaybackAndTheTimeBlinks() {
        // Play then pause leaves the play button showing and hides the current time at once.
        click(R.id.play);
        click(R.id.pause);
        assertEquals(PlaybackState.Paused, player.get().getState());
        assertEquals(View.VISIBLE, visibility(R.id.play));
        assertEquals(View.INVISIBLE, visibility(R.id.time_current));
        // Advancing the main-looper clock by 500 ms brings the time back, the other half of the
        // blink.
        shadowMainLooper().idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, visibility(R.id.time_current));
    }

    @Test
    public void reopeningWhilePausedTakesThePlayersListAndBlinks() {
        tapRow(2);
        click(R.id.pause);
        // The player's Playlist is kept before the screen is destroyed; the new screen must take
        // that same object and keep the paused blink going.
        Playlist playing = player.get().getPlaylist();
        controller.pause().stop().destroy();
        start();
        assertSame(playing, screen.playlist);
        assertEquals(View.INVISIBLE, visibility(R.id.time_current));
    }

    @Test
    public void nextAndPreviousMoveToTheNeighbouringClip() {
        // From Clip 1, next shows Clip 2 and prev makes the first clip the player's current item
        // again.
        tapRow(0);
        click(R.id.next);
        assertEquals("Clip 2", text(R.id.track_title));
        click(R.id.prev);
        assertSame(screen.playlist.getItem(0), player.get().getCurrentItem());
    }

    @Test
    public void draggingTheSeekBarSeeksThePlayingClip() {
        tapRow(0);
        SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar);
        // The listener is called as a user drag would; 1500 ms shows as 0:01 because the partial
        // second is dropped.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1500, true);
        // Queued main-looper work from the seek runs before the position is read.
        shadowMainLooper().idle();
        assertEquals(1500, player.get().getPosition());
        assertEquals("0:01", text(R.id.time_current));
    }

    @Test
    public void shuffleAndRepeatAreSetFromTheIndicatorAndTheMenu() {
        // Shuffle lands on the playlist, repeat on the player, and the repeat mode is also stored
        // under REPEAT_MODE as the enum's name.
        click(R.id.indicator_shuffle_box);
        select(R.id.repeat_mode_all);
        assertEquals(PlayMode.SHUFFLE, screen.playlist.getPlayMode());
        assertEquals(RepeatMode.ALL_TRACKS, player.get().getRepeatMode());
        assertEquals("ALL_TRACKS", modes().getString("REPEAT_MODE", null));
    }

    @Test
    public void menuStopsPlaybackAndHasNoCurrentTrackToGoTo() {
        // Stopping the playing clip leaves no current track, so goto_current_track answers with a
        // toast.
        tapRow(2);
        select(R.id.stop);
        assertEquals(PlaybackState.Stopped, player.get().getState());
        select(R.id.goto_current_track);
        assertEquals("There is no current track", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingSendsTheClipOrWhatIsPlaying() {
        // Context entry 4 shares row 2's clip; the share menu item after tapping row 1 sends the
        // playing clip.
        longPress(2, 4);
        assertEquals("Listening to Clip 3",
                shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        tapRow(1);
        select(R.id.share);
        assertEquals("Listening to Clip 2",
                shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void trackInfoShowsTheClipsDetailsUntilOk() throws Exception {
        // Progress dialog 3 is showing while the fetch for row 1 runs.
        longPress(1, 6);
        assertTrue(shadowOf(screen).getDialogById(3).isShowing());
        ((AsyncTask<?, ?, ?>) screen.infoTask).get();
        shadowMainLooper().idle();
        // After the fetch the info dialog shows the second clip's title and description, and
        // infoTask has been cleared to null.
        Dialog info = shadowOf(screen).getDialogById(2);
        assertEquals("Clip 2", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
        assertEquals("Tone 2", ((TextView) info.findViewById(R.id.description_text)).getText().toString());
        assertNull(screen.infoTask);
        ((AlertDialog) info).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        assertFalse(screen.trackInfoVisible);
    }

    @Test
    public void cancellingTheProgressStopsTheTrackInfoFetch() {
        // A PausedExecutorService holds the background work until runAll, so the cancel comes
        // first; running the work afterwards checks that its late result opens no info dialog.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        longPress(0, 6);
        AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) screen.infoTask;
        shadowOf(screen).getDialogById(3).cancel();
        shadowMainLooper().idle();
        background.runAll();
        shadowMainLooper().idle();
        assertTrue(task.isCancelled());
        assertNull(screen.pendingItem);
        assertNull(shadowOf(screen).getDialogById(2));
    }

    @Test
    public void aboutOpensItsDialogAndUpClosesTheScreen() {
        select(R.id.about);
        assertTrue(shadowOf(screen).getDialogById(0).isShowing());
        select(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aClipIsSetAsNotificationSoundUnlessStorageIsMissing() {
        // Storage starts unmounted, so context entry 2 on row 0 starts no service.
        longPress(0, 2);
        assertNull(shadowOf(app).getNextStartedService());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // After mounting, the same entry on row 2 sets the notification sound, which must then
        // resolve to a media row titled Clip 3.
        longPress(2, 2);
        deliver();
        Uri sound = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION);
        try (Cursor row = app.getContentResolver().query(sound, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Clip 3", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE)));
        }
    }

    @Test
    @Config(qualifiers = "w320dp-h300dp")
    public void listPositionIsKeptAcrossARestart() {
        // In the 300dp-tall window selecting row 2 scrolls the list, so the first visible position
        // exceeds 0 and must come back after a full restart.
        screen.getListView().setSelection(2);
        shadowMainLooper().idle();
        int first = screen.getListView().getFirstVisiblePosition();
        controller.pause().stop().destroy();
        start();
        assertTrue(first > 0);
        assertEquals(first, screen.getListView().getFirstVisiblePosition());
    }

    @Test
    public void trackInfoAskedJustBeforeARestartWhileThePlaylistLoadsIsShown() throws Exception {
        // A track-info request for row 1 made just before a restart, while the playlist loads,
        // must still show Tone 2 on the new screen.
        recreateDuringTrackInfoWhileThePlaylistLoads(1);
        ((AsyncTask<?, ?, ?>) screen.infoTask).get();
        shadowMainLooper().idle();

        assertEquals("Tone 2", ((TextView) shadowOf(screen).getDialogById(2)
                .findViewById(R.id.description_text)).getText().toString());
    }
}
