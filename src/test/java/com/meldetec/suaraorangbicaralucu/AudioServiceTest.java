/*
 * Robolectric tests that drive AudioService as a screen does and read its results back from its
 * broadcasts and getters. setUp builds the service from a START intent, binds it, and gives it a
 * playlist built from screen 151682's resource arrays, calling syncPlaylist after setPlaylist.
 * Each command is a start intent followed by an idle of the main looper, so preparing, playing and
 * the broadcasts they send have run before the checks. ShadowMediaPlayer reports every clip as
 * 2000 ms long with no preparation delay, so finishClip can reach completion by moving the looper
 * clock past that length.
 */
package com.meldetec.suaraorangbicaralucu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives AudioService as a screen does: bound through the START intent, handed the screen's
 * playlist, sent start intents, and read back through its broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    private static final String PREFIX = "com.meldetec.suaraorangbicaralucu.";
    /**
     * Length in milliseconds that every clip reports, used to time completion.
     */
    private static final int CLIP_MILLIS = 2000;

    private Application app;
    private ServiceController<AudioService> controller;
    private AudioService service;
    private Playlist playlist;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every data source is given a 2000 ms duration and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MILLIS, 0));
        Intent start = new Intent(PREFIX + "audio.action.START", null, app, AudioService.class)
                .putExtra(PREFIX + "extra.PLAYER_TYPE", 0);
        controller = Robolectric.buildService(AudioService.class, start).create();
        // The binder is taken with the same START intent, and assertSame checks it hands back the
        // controller's own instance.
        ServiceBinder binder = (ServiceBinder) controller.get().onBind(start);
        service = (AudioService) binder.getService();
        assertSame(controller.get(), service);
        // The playlist is set first and then synced, the order the tests repeat when they swap
        // playlists.
        playlist = screenPlaylist("Audio151682/playlist_618461_417767_151682");
        service.setPlaylist(playlist);
        service.syncPlaylist();
    }

    // Screen 151682's clips, built as the screen builds them, under the given asset folder.
    private Playlist screenPlaylist(String folder) {
        // The track arrays always come from screen 151682, but the asset folder varies, which lets
        // one test point at a folder lacking a clip.
        return new PlaylistExpander(app).setName(folder)
                .setResources(app, R.array.Audio151682_track_files, R.array.Audio151682_track_titles,
                        R.array.Audio151682_track_descriptions, R.array.Audio151682_track_types)
                .setBuildMode(PlaylistBuildMode.AUTOMATIC).build();
    }

    private void send(String action, Integer trackIndex) {
        // Explicit intent to the service; a null index leaves TRACK_INDEX out of the extras.
        Intent intent = new Intent(action, null, app, service.getClass());
        if (trackIndex != null) {
            intent.putExtra(PREFIX + "extra.TRACK_INDEX", trackIndex);
        }
        controller.withIntent(intent).startCommand(0, 1);
        // Runs the prepare and play callbacks and their broadcasts before the caller checks
        // anything.
        shadowMainLooper().idle();
    }

    private void play(int trackIndex) {
        send(service.getPlayAction(), trackIndex);
    }

    /**
     * String extra values from every broadcast with the given short name, in the order sent.
     */
    private List<String> extras(String broadcast, String extra) {
        List<String> values = new ArrayList<String>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ((PREFIX + "broadcast." + broadcast).equals(intent.getAction())) {
                values.add(intent.getStringExtra(PREFIX + "extra." + extra));
            }
        }
        return values;
    }

    private List<String> states() {
        return extras("STATE_CHANGED", "STATE");
    }

    private void finishClip() {
        // Moves the looper clock 2100 ms, 100 ms past the clip length, so completion fires.
        shadowMainLooper().idleFor(Duration.ofMillis(CLIP_MILLIS + 100));
    }

    @Test
    public void playOfSecondClipPreparesThenPlaysIt() {
        play(1);

        // A single play passes through Preparing to Playing, announces Clip 2 once and sends one
        // TRACK_CHANGED; the playlist's state follows the service.
        assertEquals(Arrays.asList("Preparing", "Playing"), states());
        assertEquals(Arrays.asList("Clip 2"), extras("NOW_PLAYING_TEXT_CHANGED", "NOW_PLAYING_TEXT"));
        assertEquals(1, extras("TRACK_CHANGED", "STATE").size());
        assertSame(playlist.getItem(1), service.getCurrentItem());
        assertEquals("Clip 2", service.getNowPlayingText());
        assertEquals(PlaybackState.Playing, playlist.getState());
        assertEquals(CLIP_MILLIS, service.getDuration());
    }

    @Test
    public void pauseThenPlayResumesTheClip() {
        play(0);
        // Half a second of playback first gives a non-zero position to resume from.
        shadowMainLooper().idleFor(Duration.ofMillis(500));
        send(service.getPauseAction(), null);
        int pausedAt = service.getPosition();
        assertTrue(service.isPaused());

        // Playing the current index again resumes rather than restarting: no second Preparing
        // appears and the position equals pausedAt.
        play(playlist.getCurrentIndex());

        assertEquals(Arrays.asList("Preparing", "Playing", "Paused", "Playing"), states());
        assertEquals(pausedAt, service.getPosition());
        assertSame(playlist.getItem(0), service.getCurrentItem());
    }

    @Test
    public void nextAndPreviousMoveToTheNeighbouringClip() {
        play(1);
        // From index 1, next gives index 2; two previous steps then go 2 to 1 to 0, and the
        // playlist's current index follows.
        send(service.getNextAction(), null);
        assertSame(playlist.getItem(2), service.getCurrentItem());
        assertTrue(service.isPlaying());

        send(service.getPreviousAction(), null);
        send(service.getPreviousAction(), null);
        assertSame(playlist.getItem(0), service.getCurrentItem());
        assertEquals(0, playlist.getCurrentIndex());
    }

    @Test
    public void seekMovesThePositionAndReportsIt() {
        play(0);
        service.seekTo(1200);
        shadowMainLooper().idle();

        assertEquals(1200, service.getPosition());
        // The seek's last broadcast is POSITION_CHANGED carrying 1200 in SEEK_POSITION.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(PREFIX + "broadcast.POSITION_CHANGED", last.getAction());
        assertEquals(1200, last.getIntExtra(PREFIX + "extra.SEEK_POSITION", 0));
    }

    @Test
    public void syncedPlaylistFollowsThePlayingClip() {
        play(1);
        Playlist rebuilt = screenPlaylist("Audio151682/playlist_618461_417767_151682");
        // A freshly built playlist, once synced, takes over the playing index 1 and the Playing
        // state from the service.
        service.setPlaylist(rebuilt);
        service.syncPlaylist();

        assertSame(rebuilt, service.getPlaylist());
        assertEquals(1, rebuilt.getCurrentIndex());
        assertEquals(PlaybackState.Playing, rebuilt.getState());
    }

    @Test
    public void completionWithRepeatOneTrackPlaysTheClipAgain() {
        // Repeat is set on both the service and the playlist, so completion replays Clip 2 and it
        // is announced twice.
        service.setRepeatMode(RepeatMode.ONE_TRACK);
        playlist.setRepeatMode(RepeatMode.ONE_TRACK);
        play(1);
        finishClip();

        assertEquals(Arrays.asList("Clip 2", "Clip 2"),
                extras("NOW_PLAYING_TEXT_CHANGED", "NOW_PLAYING_TEXT"));
        assertTrue(service.isPlaying());
    }

    @Test
    public void completionWithAutoPlayGoesToTheNextClip() {
        // With autoplay, finishing index 0 moves on to index 1 and keeps playing.
        service.setAutoPlay(true);
        play(0);
        finishClip();

        assertSame(playlist.getItem(1), service.getCurrentItem());
        assertTrue(service.isPlaying());
    }

    @Test
    public void completionOfTheLastClipWrapsOnlyWhenRepeatingAllTracks() {
        service.setAutoPlay(true);
        // Finishing index 2, the last clip, stops playback when repeat is off.
        play(2);
        finishClip();
        assertTrue(service.isStopped());

        // With repeat of all tracks, the same completion wraps to index 0 and keeps playing.
        service.setRepeatMode(RepeatMode.ALL_TRACKS);
        playlist.setRepeatMode(RepeatMode.ALL_TRACKS);
        play(2);
        finishClip();
        assertSame(playlist.getItem(0), service.getCurrentItem());
        assertTrue(service.isPlaying());
    }

    @Test
    public void completionWithoutAutoPlayStops() {
        service.setAutoPlay(false);
        play(0);
        finishClip();

        // Without autoplay, completion stops and clears the current item.
        assertTrue(service.isStopped());
        assertEquals(null, service.getCurrentItem());
    }

    @Test
    public void stopEndsStoppedWithNoPosition() {
        play(0);
        send(service.getStopAction(), null);

        // After stop the last state is Stopped, position and duration read -1, and the now-playing
        // text is empty.
        assertEquals("Stopped", states().get(states().size() - 1));
        assertEquals(-1, service.getPosition());
        assertEquals(-1, service.getDuration());
        assertEquals("", service.getNowPlayingText());
        assertEquals(PlaybackState.Stopped, playlist.getState());
    }

    @Test
    public void playWithNoIndexPlaysTheCurrentClip() {
        // An index of -1 plays the playlist's current clip, here index 2.
        playlist.setCurrentIndex(2);
        play(-1);

        assertSame(playlist.getItem(2), service.getCurrentItem());
        assertTrue(service.isPlaying());
    }

    @Test
    public void clipThatCannotBeOpenedSendsErrorAndStops() {
        // Screen 151683's folder holds no clip3.wav.
        playlist = screenPlaylist("Audio151683/playlist_618461_417767_151683");
        service.setPlaylist(playlist);
        // Index 2 cannot be opened from this folder, so an ERROR broadcast names the clip and the
        // service stops.
        play(2);

        assertEquals(Arrays.asList("Unable to play Clip 3"), extras("ERROR", "ERROR_MESSAGE"));
        assertTrue(service.isStopped());

        // A later play of a clip that exists still works, so the failure left the service usable.
        play(0);
        assertTrue(service.isPlaying());
    }
}
