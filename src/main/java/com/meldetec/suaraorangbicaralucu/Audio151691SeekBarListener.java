/*
 * Handles changes on the Audio151691 seek bar. Only changes the user makes with a bound service
 * count. They seek the service when isPlayingOurPlaylist holds, and the current-time label is
 * rewritten through formatTime in either case. Every step of a drag already arrives through
 * onProgressChanged, so touch start and stop do nothing.
 */
package com.meldetec.suaraorangbicaralucu;

import android.widget.SeekBar;

/**
 * When the user moves the bar and {@code audioService} is bound,
 * seeks if our playlist is playing and updates the time label.
 */
final class Audio151691SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final Audio151691 activity;

    Audio151691SeekBarListener(Audio151691 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        // fromUser filters out the setProgress calls made by the progress updater, so they never
        // seek.
        if (fromUser && activity.audioService != null) {
            if (activity.isPlayingOurPlaylist()) {
                // progress is on the same scale the progress runnable writes from getPosition, so
                // it goes to seekTo unchanged.
                activity.audioService.seekTo(progress);
            }
            // The label follows the thumb even when another playlist plays and no seek happens.
            activity.setTimeCurrent(Audio151691.formatTime(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
