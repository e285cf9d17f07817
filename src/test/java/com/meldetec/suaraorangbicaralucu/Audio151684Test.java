/*
 * Robolectric tests for the Audio151684 screen, a three-clip list driven through the
 * ScreenTestSupport helpers. Each test starts from a fresh screen, acts by taps, clicks, menu
 * picks or long presses by row and context-menu slot, and then checks the player, the controls,
 * stored preferences, toasts, intents and dialogs. Looper idling and AsyncTask.get() fix when
 * posted and background work runs.
 */
package com.meldetec.suaraorangbicaralucu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Dialog;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The third screen, started and driven through ScreenTestSupport. */
@RunWith(RobolectricTestRunner.class)
public class Audio151684Test extends ScreenTestSupport<Audio151684> {
    public Audio151684Test() {
        super(Audio151684.class);
    }

    @Test
    public void clipsAreListedAndHandedToThePlayer() {
        ListView list = screen.getListView();

        // There are three rows; zero-based position 2 is the last one, Clip 3.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Clip 3", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
        // The player holds the very Playlist object the screen built.
        assertSame(screen.playlist, player.get().getPlaylist());
    }

    @Test
    public void tappingAClipPlaysItAndTheControlsFollow() {
        tapRow(2);

        assertSame(screen.playlist.getItem(2), player.get().getCurrentItem());
        assertEquals("Clip 3", text(R.id.track_title));
        assertEquals("0:02", text(R.id.time_total));
        // While playing, play is hidden and pause is shown.
        assertEquals(View.GONE, visibility(R.id.play));
        assertEquals(View.VISIBLE, visibility(R.id.pause));
    }

    @Test
    public void playPauseAndNextPreviousDriveThePlayer() {
        // Play starts Clip 1, next moves to Clip 2 and previous returns, so after pause the
        // current item is playlist item 0.
        click(R.id.play);
        click(R.id.next);
        assertEquals("Clip 2", text(R.id.track_title));
        click(R.id.prev);
        click(R.id.pause);

        assertEquals(PlaybackState.Paused, player.get().getState());
        assertSame(screen.playlist.getItem(0), player.get().getCurrentItem());
        assertEquals(View.VISIBLE, visibility(R.id.play));
    }

    @Test
    public void draggingTheSeekBarSeeksThePlayingClip() {
        tapRow(0);
        SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar);

        // The listener is called as a drag would call it; 1500 ms reads as 0:01 because the
        // partial second is dropped.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1500, true);
        shadowMainLooper().idle();

        assertEquals(1500, player.get().getPosition());
        assertEquals("0:01", text(R.id.time_current));
    }

    @Test
    public void indicatorsAndMenuSetShuffleAndRepeat() {
        // One click on each indicator gives SHUFFLE and ONE_TRACK, then the menu moves repeat on
        // to ALL_TRACKS, which is what is stored.
        click(R.id.indicator_shuffle_box);
        click(R.id.indicator_repeat_box);
        assertEquals("Repeating the current song", ShadowToast.getTextOfLatestToast());
        select(R.id.repeat_mode_all);

        assertEquals(PlayMode.SHUFFLE, screen.playlist.getPlayMode());
        assertEquals(RepeatMode.ALL_TRACKS, player.get().getRepeatMode());
        assertEquals("ALL_TRACKS", modes().getString("REPEAT_MODE", null));
    }

    @Test
    public void menuStopsPlaybackAndHasNoCurrentTrackToGoTo() {
        tapRow(1);

        // After stop there is no current track, so go-to-current only shows a toast.
        select(R.id.stop);
        assertEquals(PlaybackState.Stopped, player.get().getState());
        select(R.id.goto_current_track);

        assertEquals("There is no current track", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingOneClipOrWhatIsPlayingSendsItsTitle() {
        // Slot 4 shares the pressed row's clip; the action-bar share later uses the playing clip.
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
        // Slot 6 shows progress dialog 3 while the lookup runs on the last row.
        longPress(2, 6);
        assertTrue(shadowOf(screen).getDialogById(3).isShowing());

        ((AsyncTask<?, ?, ?>) screen.trackInfoTask).get();
        // get() waits for the background lookup and idle() runs its posted result, which shows
        // info dialog 2.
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
        // Because the executor drops the run, the lookup is still pending when the progress dialog
        // is cancelled.
        longPress(0, 6);
        AsyncTask<?, ?, ?> lookup = (AsyncTask<?, ?, ?>) screen.trackInfoTask;

        // Cancelling dialog 3 must cancel the task, clear trackInfoTask and pendingItem, and
        // remove the dialog.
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
        // Storage is marked mounted first so the request is not refused.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // Slot 3 sets the alarm sound; after deliver() the default alarm URI leads to a media row
        // titled Clip 3.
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
        // The Playlist reference is kept so its identity can be compared after start().
        Playlist shared = screen.playlist;
        controller.pause().stop().destroy();

        start();

        // The restarted screen gets the same Playlist object back and shows the paused Clip 2 with
        // play visible.
        assertSame(shared, screen.playlist);
        assertEquals("Clip 2", text(R.id.track_title));
        assertEquals(View.VISIBLE, visibility(R.id.play));
    }

    @Test
    public void trackInfoAskedJustBeforeARestartWhileThePlaylistLoadsIsShown() throws Exception {
        // Track info for row 2 is asked for just before a recreate during playlist loading, and
        // the new screen must still show Tone 3.
        recreateDuringTrackInfoWhileThePlaylistLoads(2);
        ((AsyncTask<?, ?, ?>) screen.trackInfoTask).get();
        shadowMainLooper().idle();

        assertEquals("Tone 3", ((TextView) shadowOf(screen).getDialogById(2)
                .findViewById(R.id.description_text)).getText().toString());
    }
}
