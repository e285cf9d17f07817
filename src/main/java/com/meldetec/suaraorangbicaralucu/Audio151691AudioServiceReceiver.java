/*
 * Keeps the audio screen's controls in step with the playback service's broadcasts. onReceive
 * first asks the activity whether the service is playing this screen's playlist, then branches on
 * the action. State changes set the play/pause buttons, the time blink, the seek bar and the
 * title, and end with a list redraw. Position changes move the seek bar and the time text, while
 * text changes and errors set the title. Every read and write goes through fields and static
 * helpers on the shared Audio151691 activity, so the receiver keeps no state of its own.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Reacts to AudioService broadcasts only while the service is playing this screen's playlist; all
 * other broadcasts are ignored.
 */
public class Audio151691AudioServiceReceiver extends BroadcastReceiver
{
    /**
     * Set once in the constructor and dereferenced by every branch, so it must not be null.
     */
    final Audio151691 activity;

    public Audio151691AudioServiceReceiver(final Audio151691 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // When the service plays another playlist, every action is dropped, errors included, so
        // this screen never shows another list's progress or messages.
        if (this.activity.isPlayingOurPlaylist()) {
            if ("com.meldetec.suaraorangbicaralucu.broadcast.STATE_CHANGED".equals(action)) {
                final String state = intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.STATE");
                // valueOf throws for a missing or unknown state name.
                switch (PlaybackState.valueOf(state)) {
                    // Preparing puts the position at 0 before the first POSITION_CHANGED arrives.
                    // The title comes from the service and is skipped while the service is
                    // unbound.
                    case Preparing: {
                        if (this.activity.audioService != null) {
                            this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
                        }
                        // The flag passed to setPlayPauseButtons is true for Preparing and Playing
                        // and false for Stopped and Paused.
                        Audio151691.setPlayPauseButtons(this.activity, true);
                        Audio151691.stopTimeBlink(this.activity);
                        if (this.activity.seekBar != null) {
                            this.activity.seekBar.setProgress(0);
                        }
                        this.activity.setTimeCurrent("0:00");
                        break;
                    }
                    case Stopped: {
                        Audio151691.resetSeekBar(this.activity);
                        Audio151691.setPlayPauseButtons(this.activity, false);
                        Audio151691.stopTimeBlink(this.activity);
                        // On stop, the title is cleared unless it already shows the no_track text.
                        if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                            this.activity.setTrackTitle("");
                        }
                        break;
                    }
                    // Playing reads the seek bar from the service again and stops the blink that
                    // Paused starts.
                    case Playing: {
                        this.activity.updateSeekBar();
                        Audio151691.setPlayPauseButtons(this.activity, true);
                        Audio151691.stopTimeBlink(this.activity);
                        break;
                    }
                    // Paused keeps the current position and blinks the time text instead of moving
                    // it.
                    case Paused: {
                        Audio151691.setPlayPauseButtons(this.activity, false);
                        Audio151691.startTimeBlink(this.activity);
                        break;
                    }
                    // Any other state changes no controls but still reaches the redraw below.
                    default: {
                        break;
                    }
                }
                // The list is redrawn after every state change so the row indicators follow
                // playback.
                final BaseAdapter baseAdapter = (BaseAdapter) this.activity.getListAdapter();
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                }
            }
            else if ("com.meldetec.suaraorangbicaralucu.broadcast.POSITION_CHANGED".equals(action)) {
                if (this.activity.seekBar != null) {
                    // A missing extra moves the seek bar to 0.
                    final int intExtra = intent.getIntExtra("com.meldetec.suaraorangbicaralucu.extra.SEEK_POSITION", 0);
                    this.activity.seekBar.setProgress(intExtra);
                    // One int drives both the seek bar and the time text, so they always show the
                    // same position.
                    this.activity.setTimeCurrent(Audio151691.formatTime(intExtra));
                }
            }
            else if ("com.meldetec.suaraorangbicaralucu.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                // Empty text becomes no_track. While stopped, non-empty text is blanked unless the
                // title already shows no_track.
                String s = intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.NOW_PLAYING_TEXT");
                if (s != null && s.length() != 0) {
                    if (this.activity.audioService != null && this.activity.audioService.getState() == PlaybackState.Stopped && this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                        s = "";
                    }
                }
                else {
                    s = this.activity.getString(R.string.no_track);
                }
                this.activity.setTrackTitle(s);
            }
            else if (!"com.meldetec.suaraorangbicaralucu.broadcast.TRACK_CHANGED".equals(action) && "com.meldetec.suaraorangbicaralucu.broadcast.ERROR".equals(action)) {
                final String stringExtra = intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.ERROR_MESSAGE");
                // A null message leaves the current title in place.
                if (stringExtra != null) {
                    this.activity.setTrackTitle(stringExtra);
                }
            }
        }
    }
}
