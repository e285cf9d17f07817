/*
 * Owns one MediaPlayer at a time and walks a shared Playlist. Commands pick an index, and playItem
 * replaces the player and prepares it asynchronously; onPrepared, onCompletion and onError then
 * move playback on. Every state change goes through setState, which copies it into the playlist
 * and broadcasts STATE_CHANGED with the player type. Bound screens call the package methods, and
 * the PLAY, PAUSE, STOP, PREVIOUS and NEXT intents drive the same paths.
 */
package com.meldetec.suaraorangbicaralucu;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays the items of the playlist a screen hands over. Screens bind it, call it directly and send
 * it the play, pause, stop, previous and next intents; it answers with broadcasts.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Actions for start intents; the get...Action methods below return these same values.
     */
    static final String ACTION_PLAY = "com.meldetec.suaraorangbicaralucu.audio.action.PLAY";
    static final String ACTION_PAUSE = "com.meldetec.suaraorangbicaralucu.audio.action.PAUSE";
    static final String ACTION_STOP = "com.meldetec.suaraorangbicaralucu.audio.action.STOP";
    static final String ACTION_PREVIOUS = "com.meldetec.suaraorangbicaralucu.audio.action.PREVIOUS";
    static final String ACTION_NEXT = "com.meldetec.suaraorangbicaralucu.audio.action.NEXT";

    static final String EXTRA_TRACK_INDEX = "com.meldetec.suaraorangbicaralucu.extra.TRACK_INDEX";
    static final String EXTRA_PLAYER_TYPE = "com.meldetec.suaraorangbicaralucu.extra.PLAYER_TYPE";

    static final String STATE_CHANGED = "com.meldetec.suaraorangbicaralucu.broadcast.STATE_CHANGED";
    static final String POSITION_CHANGED = "com.meldetec.suaraorangbicaralucu.broadcast.POSITION_CHANGED";
    static final String NOW_PLAYING_TEXT_CHANGED =
            "com.meldetec.suaraorangbicaralucu.broadcast.NOW_PLAYING_TEXT_CHANGED";
    static final String TRACK_CHANGED = "com.meldetec.suaraorangbicaralucu.broadcast.TRACK_CHANGED";
    static final String ERROR = "com.meldetec.suaraorangbicaralucu.broadcast.ERROR";

    static final String EXTRA_STATE = "com.meldetec.suaraorangbicaralucu.extra.STATE";
    static final String EXTRA_SEEK_POSITION = "com.meldetec.suaraorangbicaralucu.extra.SEEK_POSITION";
    static final String EXTRA_NOW_PLAYING_TEXT = "com.meldetec.suaraorangbicaralucu.extra.NOW_PLAYING_TEXT";
    static final String EXTRA_ERROR_MESSAGE = "com.meldetec.suaraorangbicaralucu.extra.ERROR_MESSAGE";

    /**
     * Null until the first playItem and again after releasePlayer; a new player is made for every
     * track.
     */
    private MediaPlayer player;
    private Playlist playlist;
    private AudioItem currentItem;
    /**
     * After initialization only setState changes this, which keeps the playlist and listeners in
     * step.
     */
    private PlaybackState state = PlaybackState.Stopped;
    private RepeatMode repeatMode = RepeatMode.OFF;
    /**
     * Read only in onCompletion.
     */
    private boolean autoPlay;
    /**
     * Set by each PLAY intent and echoed in every STATE_CHANGED broadcast; it is 0 when the extra
     * is missing.
     */
    private int playerType;

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown action does nothing and still returns START_NOT_STICKY.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_PLAY.equals(action)) {
            playerType = intent.getIntExtra(EXTRA_PLAYER_TYPE, 0);
            // Without the extra the index is -1, which play turns into the playlist's current item
            // or the first one.
            play(intent.getIntExtra(EXTRA_TRACK_INDEX, -1));
        } else if (ACTION_PAUSE.equals(action)) {
            pause();
        } else if (ACTION_STOP.equals(action)) {
            stop();
        } else if (ACTION_PREVIOUS.equals(action)) {
            if (playlist != null) {
                // playItem then plays whatever index the playlist reports, so previous and next
                // always build a fresh player unless that index has no item.
                playlist.moveToPrevious();
                playItem(playlist.getCurrentIndex());
            }
        } else if (ACTION_NEXT.equals(action)) {
            if (playlist != null) {
                playlist.moveToNext(AdvanceReason.MANUAL);
                playItem(playlist.getCurrentIndex());
            }
        }
        // The system does not recreate the service after killing it; playback restarts only on a
        // new command.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    String getPlayAction() {
        return ACTION_PLAY;
    }

    String getPauseAction() {
        return ACTION_PAUSE;
    }

    String getStopAction() {
        return ACTION_STOP;
    }

    String getPreviousAction() {
        return ACTION_PREVIOUS;
    }

    String getNextAction() {
        return ACTION_NEXT;
    }

    Playlist getPlaylist() {
        return playlist;
    }

    /** The screen and the service share the playlist object given here. */
    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    /** Brings the playlist's state and current index in line with what the service plays. */
    void syncPlaylist() {
        if (playlist == null) {
            return;
        }
        // The playlist's state is copied even when the current item cannot be found in it.
        playlist.setState(state);
        // The lookup is by URI, so an equal track in a rebuilt list is found. For example, a
        // current item at index 4 of the new list sets index 4, while -1 keeps the playlist's own
        // index.
        int index = currentItem != null ? playlist.indexOfUri(currentItem.getUri()) : -1;
        if (index != -1) {
            playlist.setCurrentIndex(index);
        }
    }

    /** Whether a completed clip is followed by the next one of the playlist. */
    void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    RepeatMode getRepeatMode() {
        return repeatMode;
    }

    void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    PlayMode getPlayMode() {
        return playlist != null ? playlist.getPlayMode() : PlayMode.SEQUENTIAL;
    }

    PlaybackState getState() {
        return state;
    }

    boolean isPlaying() {
        return state == PlaybackState.Playing;
    }

    boolean isPaused() {
        return state == PlaybackState.Paused;
    }

    boolean isStopped() {
        return state == PlaybackState.Stopped;
    }

    /** Whether a clip is loaded in the player, so its position and duration mean something. */
    boolean hasTrack() {
        // Preparing and Stopped both count as no track, so position and duration read -1 while a
        // clip prepares.
        return player != null && (state == PlaybackState.Playing || state == PlaybackState.Paused);
    }

    /** Whether the current clip comes from a URL rather than the app's assets. */
    boolean isStreaming() {
        return currentItem != null && !currentItem.isAsset();
    }

    AudioItem getCurrentItem() {
        return currentItem;
    }

    String getNowPlayingText() {
        return currentItem != null ? currentItem.getTitle() : "";
    }

    int getPosition() {
        return hasTrack() ? player.getCurrentPosition() : -1;
    }

    int getDuration() {
        return hasTrack() ? player.getDuration() : -1;
    }

    void seekTo(int millis) {
        if (hasTrack()) {
            // The broadcast carries the requested millis, not the position the player settles on.
            player.seekTo(millis);
            sendBroadcast(broadcast(POSITION_CHANGED).putExtra(EXTRA_SEEK_POSITION, millis));
        }
    }

    /**
     * Plays the playlist item at index, or resumes it when it is the paused clip. An invalid index
     * falls back to the playlist's current item, else the first.
     */
    private void play(int index) {
        if (playlist == null || playlist.size() == 0) {
            return;
        }
        // For example, index -1 on a 5-item list with current index 2 plays item 2; with no valid
        // current index it plays item 0.
        if (!playlist.isValidIndex(index)) {
            index = playlist.isValidIndex(playlist.getCurrentIndex())
                    ? playlist.getCurrentIndex() : 0;
        }
        // Resuming keeps the prepared player and its position. Every other case, including the
        // same item while it is playing, rebuilds the player.
        if (state == PlaybackState.Paused && AudioItem.isSame(playlist.getItem(index), currentItem)) {
            player.start();
            setState(PlaybackState.Playing);
        } else {
            playItem(index);
        }
    }

    private void playItem(int index) {
        AudioItem item = playlist.getItem(index);
        if (item == null) {
            return;
        }
        // The old player is released before the new one is made, so at most one is held.
        releasePlayer();
        // currentItem is set before preparing, so an asynchronous onError reports this item.
        playlist.setCurrentIndex(index);
        currentItem = item;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        // Preparing is broadcast before the data source is set, so screens see the switch even if
        // opening fails.
        setState(PlaybackState.Preparing);
        sendBroadcast(broadcast(NOW_PLAYING_TEXT_CHANGED)
                .putExtra(EXTRA_NOW_PLAYING_TEXT, item.getTitle()));
        sendBroadcast(broadcast(TRACK_CHANGED));
        try {
            if (item.isAsset()) {
                // Asset URIs are relative to a folder given by the playlist's name. For example,
                // folder sounds and uri a.mp3 open sounds/a.mp3, and an empty name opens a.mp3.
                String folder = playlist.getName();
                String path = folder == null || folder.length() == 0
                        ? item.getUri() : folder + "/" + item.getUri();
                AssetFileDescriptor afd = getAssets().openFd(path);
                // The offset and length pick this asset out of the file that openFd describes; the
                // descriptor is closed once the player has its source.
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else {
                player.setDataSource(item.getUri());
            }
            // onPrepared starts playback when preparation ends, and errors during preparation
            // arrive through onError.
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            fail(item);
        }
    }

    private void pause() {
        // Pausing while Preparing, Paused or Stopped does nothing, so the intent can be sent at
        // any time.
        if (state == PlaybackState.Playing) {
            player.pause();
            setState(PlaybackState.Paused);
        }
    }

    private void stop() {
        releasePlayer();
        currentItem = null;
        setState(PlaybackState.Stopped);
        // The service stops itself, but a bound screen keeps it alive until it unbinds.
        stopSelf();
    }

    private void fail(AudioItem item) {
        // stop clears currentItem, so the title comes from the item argument, which was captured
        // before the call.
        stop();
        sendBroadcast(broadcast(ERROR).putExtra(EXTRA_ERROR_MESSAGE,
                getString(R.string.unable_to_play_track, item.getTitle())));
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        setState(PlaybackState.Playing);
    }

    /**
     * Repeat ONE_TRACK plays the clip again. Otherwise, with auto-play on, the next item of the play
     * order follows, wrapping to the first only with repeat ALL_TRACKS; else playback stops.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (playlist == null) {
            stop();
        } else if (repeatMode == RepeatMode.ONE_TRACK) {
            // ONE_TRACK rebuilds the player for the same index rather than seeking to 0.
            playItem(playlist.getCurrentIndex());
        } else if (autoPlay && playlist.moveToNext(AdvanceReason.AUTOMATIC)) {
            playItem(playlist.getCurrentIndex());
        } else {
            stop();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail(currentItem);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    private void setState(PlaybackState newState) {
        state = newState;
        if (playlist != null) {
            playlist.setState(newState);
        }
        sendBroadcast(broadcast(STATE_CHANGED).putExtra(EXTRA_STATE, newState.name())
                .putExtra(EXTRA_PLAYER_TYPE, playerType));
    }

    private Intent broadcast(String action) {
        return new Intent(action).addCategory(Intent.CATEGORY_DEFAULT);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            // Nulling the field makes hasTrack false until the next playItem.
            player = null;
        }
    }
}
