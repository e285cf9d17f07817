/*
 * Mirrors the audio service's broadcasts onto the Audio151688 screen. The state broadcast drives
 * the play/pause buttons, the seek bar, the elapsed-time label and its blinker, then refreshes the
 * list. Position broadcasts move the seek bar and the time label, and now-playing and error
 * broadcasts set the title. All work goes through the activity's fields, so each view reference is
 * checked for null before use.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/**
 * Updates the controls from player broadcasts. It acts only while the service plays this
 * activity's playlist.
 */
public class Audio151688AudioServiceReceiver extends BroadcastReceiver {
  /**
   * The screen whose fields every branch reads and writes; it is set once in the constructor.
   */
  final Audio151688 activity;

  public Audio151688AudioServiceReceiver(Audio151688 activity) {
    this.activity = activity;
  }

  /**
   * Processes broadcast events.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    // The action may be null; the constant-first equals tests let a null action match no branch.
    String action = intent.getAction();

    if (activity.isPlayingPlaylist()) {

      if ("com.meldetec.suaraorangbicaralucu.broadcast.STATE_CHANGED".equals(action)) {
        String stateName = intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.STATE");
        // valueOf throws if the state extra is missing or names no PlaybackState.
        PlaybackState state = PlaybackState.valueOf(stateName);

        switch (state) {
          case Stopped:
            // onStop nulls the seek bar, so it may need looking up again.
            if (activity.seekBar == null)
              activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
            // If the lookup still finds nothing, the layout has no seek bar, and the time label is
            // reset anyway.
            if (activity.seekBar != null) {
              activity.seekBar.setProgress(0);
            }
            activity.setTimeCurrent("0:00");

            // false shows the paused set of buttons; Preparing and Playing pass true.
            activity.updatePlayPauseButtons(false);

            // Stopping the blinker could leave the label in its hidden phase, so it is forced
            // visible.
            if (activity.timeUpdater != null && activity.timeCurrentView != null) {
              activity.timeUpdater.stop();
              activity.timeCurrentView.setVisibility(View.VISIBLE);
            }

            // A no_track status is kept; any other status text is blanked on stop.
            if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
              activity.setTrackTitle("");
            }
            break;
          // Preparing takes the title from the service, shows the playing buttons and resets
          // progress, because the new track has no position yet.
          case Preparing:
            if (activity.audioService != null) {
              activity.setTrackTitle(activity.audioService.getNowPlayingText());
            }

            activity.updatePlayPauseButtons(true);

            if (activity.timeUpdater != null && activity.timeCurrentView != null) {
              activity.timeUpdater.stop();
              activity.timeCurrentView.setVisibility(View.VISIBLE);
            }

            if (activity.seekBar != null) {
              activity.seekBar.setProgress(0);
            }
            activity.setTimeCurrent("0:00");
            break;
          case Playing:
            // Get the track duration.
            activity.updateSeekBar();
            activity.updatePlayPauseButtons(true);

            if (activity.timeUpdater != null && activity.timeCurrentView != null) {
              activity.timeUpdater.stop();
              activity.timeCurrentView.setVisibility(View.VISIBLE);
            }
            break;
          case Paused:
            activity.updatePlayPauseButtons(false);
            // While paused, the time blinker runs; the other states stop it and show the time.
            if (activity.timeUpdater != null) {
              // The label's visibility is left to the blinker, which toggles it on each run.
              activity.timeUpdater.start();
            }
            break;
          default:
            break;
        }

        // Refresh the list so track icons match the new state.
        BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
      } else if ("com.meldetec.suaraorangbicaralucu.broadcast.POSITION_CHANGED".equals(action)) {
        if (activity.seekBar != null) {
          // The extra holds the seek position in the same units as the seek bar's progress.
          int position = intent.getIntExtra("com.meldetec.suaraorangbicaralucu.extra.SEEK_POSITION", 0);
          activity.seekBar.setProgress(position);
          // TimeFormatter.format turns the position into the label text; a missing extra gives 0.
          activity.setTimeCurrent(TimeFormatter.format(position));
        }
      } else if ("com.meldetec.suaraorangbicaralucu.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
        String nowPlayingText = intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.NOW_PLAYING_TEXT");

        // Empty text shows no_track. While stopped, non-empty text is blanked only if a status
        // other than no_track is already showing.
        if (nowPlayingText == null || nowPlayingText.length() == 0) {
          nowPlayingText = activity.getString(R.string.no_track);
        } else if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped) {
          // Don't show now playing text if we're stopped, unless there's a message we want to show.
          if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
            nowPlayingText = "";
          }
        }
        activity.setTrackTitle(nowPlayingText);
      } else if ("com.meldetec.suaraorangbicaralucu.broadcast.TRACK_CHANGED".equals(action)) {
        // Track changes need no handling here.
      } else if ("com.meldetec.suaraorangbicaralucu.broadcast.ERROR".equals(action)) {
        String error = intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.ERROR_MESSAGE");

        // A missing message leaves the title unchanged.
        if (error != null) {
          activity.setTrackTitle(error);
        }
      }
    }
  }
}
