/*
 * Turns the user's drags of the seek bar into seeks on the owner's audio service and keeps the
 * time label in step. Calls to setProgress from code, such as the progress runnable's, arrive with
 * fromUser false and change nothing here.
 */
package com.meldetec.suaraorangbicaralucu;

import android.widget.SeekBar;

/**
 * Seek-bar listener for Audio151688; only changes made by the user are acted on.
 */
final class Audio151688SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Audio151688 owner;
    Audio151688SeekBarListener(Audio151688 owner) {
        this.owner = owner;
    }
    /**
     * Touch start and stop need no handling, because every move is applied in onProgressChanged.
     */
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Without a bound service, even the time label is left unchanged.
        if (fromUser && this.owner.audioService != null) {
            // The service seeks only while it plays this screen's playlist, but the time label
            // always follows the thumb.
            if (this.owner.isPlayingPlaylist()) {
                this.owner.audioService.seekTo(progress);
            }
            this.owner.setTimeCurrent(TimeFormatter.format(progress));
        }
    }
}
