/*
 * Turns playback service broadcasts into updates of the owning activity's play and pause buttons,
 * seek bar, time label, track title and list rows. onReceive dispatches on the action string,
 * reads at most one extra per action and calls activity methods. It also reads activity fields
 * directly (statusText, seekBar, audioService), and each of those fields may be null, so each use
 * is guarded. No ordering between actions is assumed: each broadcast is handled on its own.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Updates the player controls from service broadcasts. Every broadcast is ignored unless the
 * service is playing this activity's playlist.
 */
@SuppressWarnings("JavaDoc")
public class Audio151682AudioServiceReceiver extends BroadcastReceiver {
    final Audio151682 activity;

    public Audio151682AudioServiceReceiver(Audio151682 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (activity.isPlaylistActive()) {
            if ("com.meldetec.suaraorangbicaralucu.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.STATE");
                // valueOf throws if the STATE extra is missing or not a PlaybackState name.
                switch (PlaybackState.valueOf(state)) {
                    // Stopped zeroes the progress, shows the play control and ends the time blink.
                    case Stopped:
                        activity.resetProgress();
                        activity.updatePlayPauseButtons(false);
                        activity.stopTimeBlinking();
                        // On stop the title is cleared, unless it already shows the no_track text.
                        if (activity.statusText != null
                                && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                            activity.setTrackTitle("");
                        }
                        break;
                    // Paused is the only state that starts the time blink. The other three states
                    // stop it.
                    case Paused:
                        activity.updatePlayPauseButtons(false);
                        activity.startTimeBlinking();
                        break;
                    // Playing asks the activity to refresh the seek bar from the service.
                    case Playing:
                        activity.updateSeekBar();
                        activity.updatePlayPauseButtons(true);
                        activity.stopTimeBlinking();
                        break;
                    // Preparing shows the service's now-playing text and zeroes both the bar and
                    // the label, so a new track shows 0:00 before any POSITION_CHANGED arrives.
                    case Preparing:
                        if (activity.audioService != null) {
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }
                        activity.updatePlayPauseButtons(true);
                        activity.stopTimeBlinking();
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setCurrentTime("0:00");
                        break;
                    // Any other state changes no control, but the list is still redrawn below.
                    default:
                        break;
                }
                // The list is redrawn after every state change so each row reflects the playback
                // state.
                BaseAdapter adapter = (BaseAdapter) activity
                        .getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.meldetec.suaraorangbicaralucu.broadcast.POSITION_CHANGED".equals(action)) {
                if (activity.seekBar != null) {
                    // A missing SEEK_POSITION extra reads as 0. The same int drives the bar and,
                    // once formatted by TimeFormatter, the label.
                    int position = intent.getIntExtra(
                            "com.meldetec.suaraorangbicaralucu.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTime(TimeFormatter.format(position));
                }
            } else if ("com.meldetec.suaraorangbicaralucu.broadcast.NOW_PLAYING_TEXT_CHANGED"
                    .equals(action)) {
                String text = intent
                        .getStringExtra("com.meldetec.suaraorangbicaralucu.extra.NOW_PLAYING_TEXT");
                // Empty text becomes the no_track string. While stopped, new text is blanked
                // unless the title already shows no_track.
                if (text == null || text.length() == 0) {
                    text = activity.getString(R.string.no_track);
                } else if (activity.audioService != null
                        && activity.audioService.getState() == PlaybackState.Stopped
                        && activity.statusText != null
                        && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                    text = "";
                }
                // Example: the service is stopped, the title shows a track name, and "Song"
                // arrives, so the title becomes "". If the text is null instead, the no_track
                // string is shown whatever the state.
                activity.setTrackTitle(text);
            } else if ("com.meldetec.suaraorangbicaralucu.broadcast.ERROR".equals(action)) {
                String errorText = intent
                        .getStringExtra("com.meldetec.suaraorangbicaralucu.extra.ERROR_MESSAGE");
                // A null message leaves the current title as it is.
                if (errorText != null) {
                    activity.setTrackTitle(errorText);
                }
            }
        }
    }
}
