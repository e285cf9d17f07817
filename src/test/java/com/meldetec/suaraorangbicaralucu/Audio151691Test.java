/*
 * Robolectric tests for the two-clip screen, driven through ScreenTestSupport with row taps,
 * button clicks, menu picks and long-presses that name a row and a context entry. Each test acts
 * on the screen and then checks its views together with the player reached through player.get(),
 * which holds the same playlist the screen shows. Track info comes from the AsyncTask stored in
 * screen.infoTask, so tests wait on it and idle the main looper before reading dialogs 2 (info)
 * and 3 (progress). Restart tests destroy the activity through controller and start a fresh one,
 * so saved state has to carry the list and any pending info request across.
 */
package com.meldetec.suaraorangbicaralucu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The sixth screen, started and driven through ScreenTestSupport. */
@RunWith(RobolectricTestRunner.class)
public class Audio151691Test extends ScreenTestSupport<Audio151691> {
    /**
     * Names the activity that ScreenTestSupport builds and starts for every test in this class.
     */
    public Audio151691Test() {
        super(Audio151691.class);
    }

    @Test
    public void clipsAreListedAndHandedToThePlayer() {
        // Two rows show both clips reached the adapter; assertSame checks that the player was
        // given the screen's own Playlist object.
        assertEquals(2, screen.getListView().getAdapter().getCount());
        assertSame(screen.playlist, player.get().getPlaylist());
    }

    @Test
    public void tappingAClipPlaysItAndTheSeekBarSeeksIt() {
        // Row 1 is the second and last clip, so the title is Clip 2 with a total of 0:02, and the
        // play button is hidden while it plays.
        tapRow(1);
        assertSame(screen.playlist.getItem(1), player.get().getCurrentItem());
        assertEquals("Clip 2", text(R.id.track_title));
        assertEquals("0:02", text(R.id.time_total));
        assertEquals(View.GONE, visibility(R.id.play));
        SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar);

        // The listener is called as a user drag; 1500 ms reads 0:01 because the partial second is
        // dropped.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1500, true);
        // Lets queued main-looper work from the seek run before the checks.
        shadowMainLooper().idle();

        assertEquals(1500, player.get().getPosition());
        assertEquals("0:01", text(R.id.time_current));
    }

    @Test
    public void pauseShowsPlayAndBlinksTheTimeAndPrevNextMoveTheClip() {
        // Starting at Clip 1, next moves to Clip 2 and prev back to Clip 1, so the title after
        // pausing is Clip 1.
        click(R.id.play);
        click(R.id.next);
        assertEquals("Clip 2", text(R.id.track_title));
        click(R.id.prev);
        click(R.id.pause);

        assertEquals(PlaybackState.Paused, player.get().getState());
        assertEquals("Clip 1", text(R.id.track_title));
        assertEquals(View.VISIBLE, visibility(R.id.play));
        // The current time is hidden but keeps its layout space right after the pause.
        assertEquals(View.INVISIBLE, visibility(R.id.time_current));
    }

    @Test
    public void shuffleIndicatorAndRepeatMenuSetTheModes() {
        // Shuffle is set on the playlist and repeat on the player, and the toast confirms the
        // shuffle change.
        click(R.id.indicator_shuffle_box);
        select(R.id.repeat_mode_all);

        assertEquals(PlayMode.SHUFFLE, screen.playlist.getPlayMode());
        assertEquals(RepeatMode.ALL_TRACKS, player.get().getRepeatMode());
        assertEquals("Shuffle is on", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuStopsPlaybackAndHasNoCurrentTrackToGoTo() {
        // The last clip is played first so that stop has playback to end and leaves no current
        // track to jump to.
        tapRow(1);

        select(R.id.stop);
        assertEquals(PlaybackState.Stopped, player.get().getState());
        // Stopping resets the shown time to 0:00.
        assertEquals("0:00", text(R.id.time_current));
        select(R.id.goto_current_track);

        assertEquals("There is no current track", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingSendsTheClipOrWhatIsPlaying() {
        // Context entry 4 on row 1 shares that row's clip; the share menu item afterwards sends
        // the clip tapped in row 0.
        longPress(1, 4);
        assertEquals("Listening to Clip 2",
                shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        tapRow(0);

        select(R.id.share);

        assertEquals("Listening to Clip 1",
                shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void trackInfoShowsTheClipsDetailsUntilOk() throws Exception {
        // Context entry 6 on row 0 starts the fetch; get() waits for its background work and the
        // idle delivers the result on the main thread.
        longPress(0, 6);
        ((AsyncTask<?, ?, ?>) screen.infoTask).get();
        shadowMainLooper().idle();

        Dialog info = shadowOf(screen).getDialogById(2);
        // No progress dialog with id 3 is left once the info dialog shows the first clip's
        // description.
        assertNull(shadowOf(screen).getDialogById(3));
        assertEquals("Tone 1", ((TextView) info.findViewById(R.id.description_text)).getText().toString());
        // Clicking the positive button clears showingTrackInfo once the looper has run.
        info.findViewById(android.R.id.button1).performClick();
        shadowMainLooper().idle();
        assertFalse(screen.showingTrackInfo);
    }

    @Test
    public void cancellingTheProgressStopsTheFetch() {
        // Dropping all background work keeps the fetch pending, so cancelling the progress dialog
        // happens mid-fetch.
        ShadowPausedAsyncTask.overrideExecutor(work -> { });
        longPress(0, 6);
        AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) screen.infoTask;

        shadowOf(screen).getDialogById(3).cancel();
        shadowMainLooper().idle();

        // The cancel reaches the task itself and pendingItem is cleared.
        assertTrue(task.isCancelled());
        assertNull(screen.pendingItem);
    }

    @Test
    public void aboutOpensItsDialogAndUpClosesTheScreen() {
        // about opens dialog 0, and home then finishes the screen.
        select(R.id.about);
        assertTrue(shadowOf(screen).getDialogById(0).isShowing());

        select(android.R.id.home);

        assertTrue(screen.isFinishing());
    }

    @Test
    public void aClipIsSetAsNotificationSoundThroughSetRingtoneService() {
        // The sound can only be written with storage mounted; deliver() lets the started work
        // complete before the setting is read back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        longPress(1, 2);
        deliver();

        // The notification sound now resolves to a media row titled Clip 2, the clip in row 1.
        Uri sound = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION);
        try (Cursor row = app.getContentResolver().query(sound, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Clip 2", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE)));
        }
    }

    @Test
    public void settingASoundNeedsStorageAndARingtoneNeedsAPhone() {
        // With storage unmounted, context entry 3 on row 0 shows the no-storage toast for the
        // alarm sound.
        longPress(0, 3);
        assertEquals("No external storage to set the alarm sound", ShadowToast.getTextOfLatestToast());
        // Counting the menu before and after clearing the phone type shows one entry is dropped
        // without telephony, and no service was started.
        int onPhone = contextMenu(0).size();
        shadowOf((TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE))
                .setPhoneType(TelephonyManager.PHONE_TYPE_NONE);

        assertEquals(onPhone - 1, contextMenu(0).size());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void listPositionIsKeptAcrossAStopAndARestart() {
        // Two rows cannot move the first visible position far, so the pixel offset of the top
        // child is compared; a negative top shows row 0 is partly scrolled off in the 240dp-tall
        // window.
        screen.getListView().setSelection(1);
        shadowMainLooper().idle();
        int top = screen.getListView().getChildAt(0).getTop();
        // A full teardown and fresh start means the offset must come back from saved state.
        controller.pause().stop().destroy();

        start();

        assertTrue(top < 0);
        assertEquals(top, screen.getListView().getChildAt(0).getTop());
    }

    @Test
    public void trackInfoAskedJustBeforeARestartWhileThePlaylistLoadsIsShown() throws Exception {
        // A track-info request for row 0 made just before the restart, while the playlist is still
        // loading, must still produce Tone 1 on the new screen.
        recreateDuringTrackInfoWhileThePlaylistLoads(0);
        ((AsyncTask<?, ?, ?>) screen.infoTask).get();
        shadowMainLooper().idle();

        assertEquals("Tone 1", ((TextView) shadowOf(screen).getDialogById(2)
                .findViewById(R.id.description_text)).getText().toString());
    }
}
