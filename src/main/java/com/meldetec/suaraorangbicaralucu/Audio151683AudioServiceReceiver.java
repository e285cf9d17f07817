/*
 * Updates a playback screen from audio service broadcasts. State changes set the play buttons, the
 * progress timer and the seek bar. Position changes move the bar and the time label, and
 * now-playing text and error messages go into the track title. All work goes through the activity
 * passed in, and every state change ends with the list adapter redrawing its rows.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio151683AudioServiceReceiver extends BroadcastReceiver {
    /**
     * Fixed at construction. onReceive reads and changes this activity's views, its service
     * reference and its timers.
     */
    final Audio151683 activity;

    public Audio151683AudioServiceReceiver(Audio151683 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Every broadcast is ignored unless the list shows the playlist the service holds.
        if (this.activity.isPlayingPlaylist()) {
            if ("com.meldetec.suaraorangbicaralucu.broadcast.STATE_CHANGED".equals(action)) {
                // A missing STATE extra gives null, and PlaybackState.valueOf(null) throws
                // NullPointerException.
                String stateName = intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.STATE");
                // The STATE extra must be a PlaybackState constant name.
                switch (PlaybackState.valueOf(stateName)) {
                    // Preparing shows the buttons as playing, stops the timer and zeroes the bar
                    // and the time label before playback begins.
                    case Preparing:
                        if (this.activity.audioService != null) {
                            // The title comes from the service only when one is bound. Otherwise
                            // the old title stays.
                            this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
                        }
                        Audio151683.updatePlayButtonsFor(this.activity, true);
                        Audio151683.stopProgressTimer(this.activity);
                        if (this.activity.seekBar != null) {
                            this.activity.seekBar.setProgress(0);
                        }
                        this.activity.setCurrentTime("0:00");
                        break;
                    case Stopped:
                        Audio151683.resetSeekBar(this.activity);
                        Audio151683.updatePlayButtonsFor(this.activity, false);
                        Audio151683.stopProgressTimer(this.activity);
                        // The title is cleared on stop unless it already shows the "no track"
                        // placeholder.
                        if (this.activity.statusText != null
                                && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                            this.activity.setTrackTitle("");
                        }
                        break;
                    case Playing:
                        this.activity.updateSeekBar();
                        Audio151683.updatePlayButtonsFor(this.activity, true);
                        Audio151683.stopProgressTimer(this.activity);
                        break;
                    case Paused:
                        Audio151683.updatePlayButtonsFor(this.activity, false);
                        // Paused starts the progress timer. Playing stops it and relies on the
                        // updates scheduled by updateSeekBar.
                        Audio151683.startProgressTimer(this.activity);
                        break;
                    default:
                        break;
                }
                // The cast needs the list adapter to be a BaseAdapter, and any other type throws
                // ClassCastException. A missing adapter just skips the redraw.
                BaseAdapter listAdapter = (BaseAdapter) this.activity.getListAdapter();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            } else if ("com.meldetec.suaraorangbicaralucu.broadcast.POSITION_CHANGED".equals(action)) {
                if (this.activity.seekBar != null) {
                    // A missing extra gives 0. One value drives both the bar and the label, so bar
                    // progress is in the unit that formatTime takes.
                    int position = intent.getIntExtra("com.meldetec.suaraorangbicaralucu.extra.SEEK_POSITION", 0);
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTime(Audio151683.formatTime(position));
                }
            } else if ("com.meldetec.suaraorangbicaralucu.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String nowPlaying = intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.NOW_PLAYING_TEXT");
                // Empty text becomes the placeholder. Non-empty text arriving while stopped is
                // blanked unless the title already shows the placeholder.
                if (nowPlaying != null && nowPlaying.length() != 0) {
                    if (this.activity.audioService != null
                            && this.activity.audioService.getState() == PlaybackState.Stopped
                            && this.activity.statusText != null
                            && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                        nowPlaying = "";
                    }
                } else {
                    nowPlaying = this.activity.getString(R.string.no_track);
                }
                this.activity.setTrackTitle(nowPlaying);
            } else if (!"com.meldetec.suaraorangbicaralucu.broadcast.TRACK_CHANGED".equals(action)
                    && "com.meldetec.suaraorangbicaralucu.broadcast.ERROR".equals(action)) {
                String message = intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.ERROR_MESSAGE");
                // Without a message, the title is left as it was.
                if (message != null) {
                    this.activity.setTrackTitle(message);
                }
            }
        }
    }
}
