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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the fourth screen from its launcher entry with AudioService bound, hands the intents it
 * starts to the real services, and reads the screen back.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio151688Test {
    private Application app;
    private ServiceController<AudioService> player;
    private ActivityController<Audio151688> controller;
    private Audio151688 screen;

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
            if (entry.activityInfo.name.equals(Audio151688.class.getName())) {
                controller = Robolectric.buildActivity(Audio151688.class,
                        launch.setClassName(app, entry.activityInfo.name)).setup();
                screen = controller.get();
                deliver();
                return;
            }
        }
        fail("Audio151688 has no launcher entry");
    }

    /** Hands every intent the screen started to its service, as the system would. */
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

    /** Long-presses a row and picks the entry of the given group from its context menu. */
    private void longPress(int position, int group) {
        ListView list = screen.getListView();
        ContextMenuBuilder menu = new ContextMenuBuilder(screen);
        screen.onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(
                list.getAdapter().getView(position, null, list), position, position));
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                screen.onContextItemSelected(menu.getItem(i));
            }
        }
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void clipsAreListedOnStart() {
        ListView list = screen.getListView();

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Clip 2", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        assertSame(screen.playlist, player.get().getPlaylist());
    }

    @Test
    public void tappingAClipPlaysItAndTheControlsFollow() {
        tapRow(1);

        assertSame(screen.playlist.getItem(1), player.get().getCurrentItem());
        assertEquals(PlaybackState.Playing, player.get().getState());
        assertEquals("Clip 2", text(R.id.track_title));
        assertEquals("0:02", text(R.id.time_total));
        assertEquals(View.GONE, screen.findViewById(R.id.play).getVisibility());
    }

    @Test
    public void playPauseNextAndPreviousDriveThePlayer() {
        click(R.id.play);
        click(R.id.next);
        assertEquals("Clip 2", text(R.id.track_title));
        click(R.id.prev);
        assertSame(screen.playlist.getItem(0), player.get().getCurrentItem());

        click(R.id.pause);

        assertEquals(PlaybackState.Paused, player.get().getState());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.pause).getVisibility());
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
    public void shuffleAndRepeatAreSwitchedAndKept() {
        click(R.id.indicator_shuffle_box);
        select(R.id.repeat_mode_all);

        assertEquals(PlayMode.SHUFFLE, screen.playlist.getPlayMode());
        assertEquals(RepeatMode.ALL_TRACKS, player.get().getRepeatMode());
        assertEquals("ALL_TRACKS", app.getSharedPreferences(
                "com.meldetec.suaraorangbicaralucu.AudioActivity", 0).getString("REPEAT_MODE", null));
        assertEquals("Shuffle is on", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuStopsPlaybackAndSharesWhatPlayed() {
        tapRow(1);
        select(R.id.share);
        assertEquals("Listening to Clip 2",
                shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        select(R.id.stop);

        assertEquals(PlaybackState.Stopped, player.get().getState());
        assertEquals("0:00", text(R.id.time_current));
    }

    @Test
    public void sharingOneClipSendsItsTitle() {
        longPress(0, 4);

        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Listening to Clip 1", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void trackInfoShowsProgressThenTheClipsDetails() throws Exception {
        longPress(1, 6);
        assertTrue(shadowOf(screen).getDialogById(3).isShowing());

        ((AsyncTask<?, ?, ?>) screen.trackInfoTask).get();
        shadowMainLooper().idle();

        Dialog info = shadowOf(screen).getDialogById(2);
        assertTrue(info.isShowing());
        assertEquals("Clip 2", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
        assertEquals("Tone 2", ((TextView) info.findViewById(R.id.description_text)).getText().toString());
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
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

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
        longPress(1, 1);

        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("No external storage to set the ringtone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w320dp-h200dp")
    public void listPositionIsKeptAcrossAStopAndARestart() {
        screen.getListView().setSelection(1);
        shadowMainLooper().idle();
        int first = screen.getListView().getFirstVisiblePosition();
        controller.pause().stop().destroy();

        start();

        assertTrue(first > 0);
        assertEquals(first, screen.getListView().getFirstVisiblePosition());
    }
}
