/*
 * Reacts only to user drags. The time label always follows the dragged position, but the audio
 * service seeks only when the activity's playlist is the one playing. Touch start and stop are
 * ignored.
 */
package com.meldetec.suaraorangbicaralucu;

import android.widget.SeekBar;

final class Audio151684SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Audio151684 activity;

    Audio151684SeekBarListener(Audio151684 audio151684Activity) {
        this.activity = audio151684Activity;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress calls from the progress runnable arrive with fromUser false, so they do not
        // trigger a seek.
        if (fromUser && this.activity.audioService != null) {
            if (this.activity.isPlayingPlaylist()) {
                this.activity.audioService.seekTo(progress);
            }
            this.activity.setCurrentTime(Audio151684.formatTime(progress));
        }
    }
}
