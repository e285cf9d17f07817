/*
 * Robolectric tests for the Audio151688 screen, a two-clip list driven through the
 * ScreenTestSupport helpers. They cover playback and seeking, shuffle and repeat, sharing,
 * track-info dialogs, setting a notification sound, refusing without mounted storage, and keeping
 * the list position across a restart. Main-looper idling and AsyncTask.get() decide when posted
 * and background work runs.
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The fourth screen, started and driven through ScreenTestSupport. */
@RunWith(RobolectricTestRunner.class)
public class Audio151688Test extends ScreenTestSupport<Audio151688> {
    public Audio151688Test() {
        super(Audio151688.class);
    }

    @Test
    public void clipsAreListedOnStart() {
        ListView list = screen.getListView();

        // There are two rows; zero-based position 1 is Clip 2.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Clip 2", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        // The player holds the very Playlist object the screen built.
        assertSame(screen.playlist, player.get().getPlaylist());
    }

    @Test
    public void tappingAClipPlaysItAndTheControlsFollow() {
        tapRow(1);

        assertSame(screen.playlist.getItem(1), player.get().getCurrentItem());
        assertEquals(PlaybackState.Playing, player.get().getState());
        assertEquals("Clip 2", text(R.id.track_title));
        assertEquals("0:02", text(R.id.time_total));
        // While playing, the play button is hidden.
        assertEquals(View.GONE, visibility(R.id.play));
    }

    @Test
    public void playPauseNextAndPreviousDriveThePlayer() {
        // Play starts Clip 1, next moves to Clip 2, and previous brings the player back to
        // playlist item 0.
        click(R.id.play);
        click(R.id.next);
        assertEquals("Clip 2", text(R.id.track_title));
        click(R.id.prev);
        assertSame(screen.playlist.getItem(0), player.get().getCurrentItem());

        click(R.id.pause);

        assertEquals(PlaybackState.Paused, player.get().getState());
        assertEquals(View.VISIBLE, visibility(R.id.play));
        // After pause, play and pause swap visibility back.
        assertEquals(View.GONE, visibility(R.id.pause));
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
    public void shuffleAndRepeatAreSwitchedAndKept() {
        // One click on the shuffle box turns shuffle on and shows a toast; the menu then sets
        // repeat to ALL_TRACKS, which is stored.
        click(R.id.indicator_shuffle_box);
        select(R.id.repeat_mode_all);

        assertEquals(PlayMode.SHUFFLE, screen.playlist.getPlayMode());
        assertEquals(RepeatMode.ALL_TRACKS, player.get().getRepeatMode());
        assertEquals("ALL_TRACKS", modes().getString("REPEAT_MODE", null));
        assertEquals("Shuffle is on", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuStopsPlaybackAndSharesWhatPlayed() {
        tapRow(1);
        // The action-bar share uses the playing clip, Clip 2.
        select(R.id.share);
        assertEquals("Listening to Clip 2",
                shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // Stop resets the position text to 0:00.
        select(R.id.stop);

        assertEquals(PlaybackState.Stopped, player.get().getState());
        assertEquals("0:00", text(R.id.time_current));
    }

    @Test
    public void sharingOneClipSendsItsTitle() {
        // Slot 4 on row 0 sends an ACTION_SEND intent naming that clip.
        longPress(0, 4);

        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Listening to Clip 1", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void trackInfoShowsProgressThenTheClipsDetails() throws Exception {
        // Slot 6 shows progress dialog 3 until the lookup finishes.
        longPress(1, 6);
        assertTrue(shadowOf(screen).getDialogById(3).isShowing());

        ((AsyncTask<?, ?, ?>) screen.trackInfoTask).get();
        // get() waits for the lookup and idle() runs its posted result, which shows info dialog 2.
        shadowMainLooper().idle();

        Dialog info = shadowOf(screen).getDialogById(2);
        assertTrue(info.isShowing());
        assertEquals("Clip 2", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
        assertEquals("Tone 2", ((TextView) info.findViewById(R.id.description_text)).getText().toString());
        // The album row is hidden for this clip.
        assertEquals(View.GONE, info.findViewById(R.id.album_text).getVisibility());
    }

    @Test
    public void aboutOpensItsDialogAndUpClosesTheScreen() {
        select(R.id.about);
        assertTrue(shadowOf(screen).getDialogById(0).isShowing());

        select(android.R.id.home);

        assertTrue(screen.isFinishing());
    }

    @Test
    public void aClipIsSetAsNotificationSoundThroughSetRingtoneService() {
        // Storage is marked mounted first so the request is not refused.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // Slot 2 sets the notification sound; deliver() lets that work run before the default URI
        // is read.
        longPress(0, 2);
        deliver();

        try (Cursor row = app.getContentResolver().query(RingtoneManager.getActualDefaultRingtoneUri(
                app, RingtoneManager.TYPE_NOTIFICATION), null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Clip 1", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE)));
        }
    }

    @Test
    public void settingASoundWithoutMountedStorageIsRefused() {
        // With storage not mounted, slot 1, the ringtone entry, starts no service and only shows a
        // toast.
        longPress(1, 1);

        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("No external storage to set the ringtone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w320dp-h200dp")
    public void listPositionIsKeptAcrossAStopAndARestart() {
        // At w320dp-h200dp the two rows do not both fit, so selecting row 1 scrolls the list,
        // which first > 0 later confirms.
        screen.getListView().setSelection(1);
        shadowMainLooper().idle();
        int first = screen.getListView().getFirstVisiblePosition();
        // A full teardown and a new screen from start() mean the position must be kept outside the
        // old activity instance.
        controller.pause().stop().destroy();

        start();

        assertTrue(first > 0);
        assertEquals(first, screen.getListView().getFirstVisiblePosition());
    }

    @Test
    public void trackInfoAskedJustBeforeARestartWhileThePlaylistLoadsIsShown() throws Exception {
        // Track info for row 1 is asked for just before a recreate during playlist loading, and
        // the new screen must still show Tone 2.
        recreateDuringTrackInfoWhileThePlaylistLoads(1);
        ((AsyncTask<?, ?, ?>) screen.trackInfoTask).get();
        shadowMainLooper().idle();

        assertEquals("Tone 2", ((TextView) shadowOf(screen).getDialogById(2)
                .findViewById(R.id.description_text)).getText().toString());
    }
}
