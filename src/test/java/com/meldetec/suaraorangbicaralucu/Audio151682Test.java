/*
 * Robolectric tests for the Audio151682 list screen. Each test gets a fresh screen from
 * ScreenTestSupport, along with its player, controller and app. Tests act through the support
 * helpers, such as row taps, clicks, menu picks and long presses by row and context-menu slot.
 * They then check the player's state, the control views, stored mode preferences, toasts, started
 * intents and dialogs. Asynchronous work is driven by hand: shadowMainLooper().idle() runs posted
 * main-thread work, and AsyncTask.get() waits for the track-info lookup before its result is
 * posted.
 */
package com.meldetec.suaraorangbicaralucu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The first screen, started and driven through ScreenTestSupport. */
@RunWith(RobolectricTestRunner.class)
public class Audio151682Test extends ScreenTestSupport<Audio151682> {
    public Audio151682Test() {
        super(Audio151682.class);
    }

    @Test
    public void clipsAreListedOnStart() {
        ListView list = screen.getListView();

        // Adapter positions are zero-based, so position 1 of the three rows reads Clip 2.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Clip 2", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        // assertSame shows the player holds the very Playlist object the screen built.
        assertSame(screen.playlist, player.get().getPlaylist());
    }

    @Test
    public void tappingAClipPlaysItAndTheControlsFollow() {
        // One tap both makes row 1 the current item and starts it playing.
        tapRow(1);

        assertSame(screen.playlist.getItem(1), player.get().getCurrentItem());
        assertEquals(PlaybackState.Playing, player.get().getState());
        assertEquals("Clip 2", text(R.id.track_title));
        // time_total uses the same minutes:seconds form as time_current, so this clip reads 0:02.
        assertEquals("0:02", text(R.id.time_total));
        // Only one of play and pause is visible at a time; while playing, play is GONE and pause
        // is VISIBLE.
        assertEquals(View.GONE, visibility(R.id.play));
        assertEquals(View.VISIBLE, visibility(R.id.pause));
        ListView list = screen.getListView();
        // The playing row is marked by a bold title in the list adapter.
        assertEquals(Typeface.BOLD,
                ((TextView) list.getAdapter().getView(1, null, list)).getTypeface().getStyle());
    }

    @Test
    public void playAndPauseButtonsDriveThePlayer() {
        // Play with no row chosen starts the first clip, as the Clip 1 title shows.
        click(R.id.play);
        assertEquals(PlaybackState.Playing, player.get().getState());
        assertEquals("Clip 1", text(R.id.track_title));

        click(R.id.pause);

        assertEquals(PlaybackState.Paused, player.get().getState());
        assertEquals(View.VISIBLE, visibility(R.id.play));
        assertEquals(View.GONE, visibility(R.id.pause));
    }

    @Test
    public void nextAndPreviousMoveToTheNeighbouringClip() {
        // Next from Clip 2 reaches Clip 3 and previous comes back, and the player's current item
        // follows as well as the title text.
        tapRow(1);

        click(R.id.next);
        assertEquals("Clip 3", text(R.id.track_title));
        click(R.id.prev);

        assertEquals("Clip 2", text(R.id.track_title));
        assertSame(screen.playlist.getItem(1), player.get().getCurrentItem());
    }

    @Test
    public void draggingTheSeekBarSeeksThePlayingClip() {
        tapRow(0);
        SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar);

        // The listener is called directly with fromUser true, as a drag would call it; 1500 ms
        // shows as 0:01, so the partial second is dropped, not rounded up.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1500, true);
        // idle() runs whatever the listener posted to the main looper before the checks.
        shadowMainLooper().idle();

        assertEquals(1500, player.get().getPosition());
        assertEquals(1500, bar.getProgress());
        assertEquals("0:01", text(R.id.time_current));
    }

    @Test
    public void indicatorsSwitchShuffleAndRepeatAndKeepThem() {
        // One click on each box gives SHUFFLE and ONE_TRACK, stored under their enum names and
        // applied to both the playlist and the player.
        click(R.id.indicator_shuffle_box);
        click(R.id.indicator_repeat_box);

        assertEquals("SHUFFLE", modes().getString("PLAYLIST_MODE", null));
        assertEquals("ONE_TRACK", modes().getString("REPEAT_MODE", null));
        assertEquals(PlayMode.SHUFFLE, screen.playlist.getPlayMode());
        assertEquals(RepeatMode.ONE_TRACK, player.get().getRepeatMode());
        assertEquals(R.drawable.ic_indicator_shuffle_on, shadowOf(((ImageView) screen
                .findViewById(R.id.indicator_shuffle)).getDrawable()).getCreatedFromResId());
        assertEquals("Repeating the current song", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuSetsShuffleAndRepeatAndKeepsThem() {
        // The menu path stores the same preference values as the indicator boxes and updates the
        // repeat indicator drawable too.
        select(R.id.shuffle_mode_on);
        select(R.id.repeat_mode_all);

        assertEquals("SHUFFLE", modes().getString("PLAYLIST_MODE", null));
        assertEquals("ALL_TRACKS", modes().getString("REPEAT_MODE", null));
        assertEquals(RepeatMode.ALL_TRACKS, player.get().getRepeatMode());
        assertEquals(R.drawable.ic_indicator_repeat_all, shadowOf(((ImageView) screen
                .findViewById(R.id.indicator_repeat)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void menuStopsPlaybackAndHasNoCurrentTrackToGoTo() {
        tapRow(2);

        // Stop resets the position text to 0:00 and shows play again; after that, go-to-current
        // finds no track and only shows a toast.
        select(R.id.stop);
        assertEquals(PlaybackState.Stopped, player.get().getState());
        assertEquals(View.VISIBLE, visibility(R.id.play));
        assertEquals("0:00", text(R.id.time_current));
        select(R.id.goto_current_track);

        assertEquals("There is no current track", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingOneClipSendsItsTitle() {
        // Context-menu slot 4 shares the pressed row's clip through an ACTION_SEND intent whose
        // text names it.
        longPress(2, 4);

        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Listening to Clip 3", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareInTheActionBarSharesWhatIsPlaying() {
        tapRow(1);

        // The action-bar share uses the playing clip, not a long-pressed row.
        select(R.id.share);

        assertEquals("Listening to Clip 2",
                shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void trackInfoShowsProgressThenTheClipsDetails() throws Exception {
        // Slot 6 asks for track info; dialog 3 is the progress dialog shown while the lookup runs.
        longPress(0, 6);
        assertTrue(shadowOf(screen).getDialogById(3).isShowing());

        ((AsyncTask<?, ?, ?>) screen.trackInfoTask).get();
        // get() waits for the background lookup, and idle() then runs its result, which removes
        // dialog 3 and shows dialog 2.
        shadowMainLooper().idle();

        Dialog info = shadowOf(screen).getDialogById(2);
        assertTrue(info.isShowing());
        assertNull(shadowOf(screen).getDialogById(3));
        assertEquals("Clip 1", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
        assertEquals("Tone 1", ((TextView) info.findViewById(R.id.description_text)).getText().toString());
        assertEquals(View.GONE, info.findViewById(R.id.artist_text).getVisibility());
    }

    @Test
    public void aboutItemOpensTheAboutDialog() {
        select(R.id.about);

        // Dialog id 0 is the about dialog, an AlertDialog titled with the app name.
        AlertDialog about = (AlertDialog) shadowOf(screen).getDialogById(0);
        assertTrue(about.isShowing());
        assertEquals("About Sound Clips", shadowOf(about).getTitle().toString());
    }

    @Test
    public void upClosesTheScreen() {
        select(android.R.id.home);

        assertTrue(screen.isFinishing());
    }

    @Test
    public void aClipIsSetAsAlarmThroughSetRingtoneService() {
        // Storage must read as mounted, or the request is refused with a toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // Slot 3 asks for the alarm sound; deliver() lets the requested work run before the
        // default URI is read back.
        longPress(1, 3);
        deliver();

        Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM);
        try (Cursor row = app.getContentResolver().query(alarm, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Clip 2", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE)));
        }
        // Only the alarm default changes; the ringtone default stays unset.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    @Config(qualifiers = "w320dp-h300dp")
    public void listPositionIsKeptAcrossAStopAndARestart() {
        // At w320dp-h300dp the three rows do not all fit, so selecting row 2 scrolls the list,
        // which first > 0 later confirms.
        screen.getListView().setSelection(2);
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
    @Config(qualifiers = "w320dp-h300dp")
    public void goToCurrentTrackScrollsToThePlayingClip() {
        // With Clip 3 playing and the list back at the top, go-to-current scrolls just far enough
        // that row 2 is the last visible row, with no toast.
        tapRow(2);
        screen.getListView().setSelection(0);
        shadowMainLooper().idle();

        select(R.id.goto_current_track);
        shadowMainLooper().idle();

        assertEquals(2, screen.getListView().getLastVisiblePosition());
        assertTrue(screen.getListView().getFirstVisiblePosition() > 0);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void ringtoneIsOfferedOnlyOnPhones() {
        // A first menu is built with the default phone type, then the type is set to none and a
        // second menu is built for the same row.
        ContextMenuBuilder phone = contextMenu(0);
        shadowOf((TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE))
                .setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        ContextMenuBuilder tablet = contextMenu(0);

        // Slot 1 is in group 1, the ringtone entry; without telephony that group is dropped, so
        // the menu is one item shorter and has no group 1 item.
        assertEquals(1, phone.getItem(1).getGroupId());
        assertEquals(phone.size() - 1, tablet.size());
        for (int i = 0; i < tablet.size(); i++) {
            assertNotEquals(1, tablet.getItem(i).getGroupId());
        }
    }

    @Test
    public void settingASoundWithoutMountedStorageIsRefused() {
        // With storage not mounted, slot 3 starts no service and only shows a toast.
        longPress(0, 3);

        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("No external storage to set the alarm sound", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackInfoAskedJustBeforeARestartWhileThePlaylistLoadsIsShown() throws Exception {
        // The helper asks for track info on row 0 and recreates the screen while the playlist
        // loads; the new screen must still finish the lookup.
        recreateDuringTrackInfoWhileThePlaylistLoads(0);
        ((AsyncTask<?, ?, ?>) screen.trackInfoTask).get();
        shadowMainLooper().idle();

        assertEquals("Tone 1", ((TextView) shadowOf(screen).getDialogById(2)
                .findViewById(R.id.description_text)).getText().toString());
    }
}
