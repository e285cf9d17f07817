/*
 * Acts on user drags of Audio151689's seek bar: the thumb position becomes an AudioService seek
 * and the current-time text. Progress changes not made by the user, such as the periodic refresh,
 * are filtered out through fromUser.
 */
package com.meldetec.suaraorangbicaralucu;

import android.widget.SeekBar;

/**
 * Seek-bar listener for Audio151689; only changes made by the user are acted on.
 */
final class Audio151689SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Audio151689 owner;
    Audio151689SeekBarListener(Audio151689 owner) {
        this.owner = owner;
    }
    /**
     * Nothing happens at touch start or end, because every change during the drag already seeks.
     */
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && this.owner.audioService != null) {
            // The service seeks only while it plays our playlist, but the time label always
            // follows the thumb.
            if (this.owner.isPlayingOurPlaylist()) {
                this.owner.audioService.seekTo(progress);
            }
            this.owner.setTimeCurrent(Audio151689.formatTime(progress));
        }
    }
}
