/*
 * Mirrors the audio service's playback position on the seek bar and time label. When playback
 * stops or pauses, the repost chain ends until something posts positionUpdater again.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * Refreshes the seek bar and time label, then reposts itself 1000 ms later for as long as
 * isPlaying() is true.
 */
final class Audio151684ProgressRunnable implements Runnable {
    final Audio151684 activity;

    Audio151684ProgressRunnable(Audio151684 audio151684Activity) {
        this.activity = audio151684Activity;
    }

    @Override
    public final void run() {
        // Without an audio service or a seek bar it does nothing and does not repost.
        if (this.activity.audioService != null) {
            if (this.activity.seekBar != null) {
                int position = this.activity.audioService.getPosition();
                // A position of -1 is still passed to the seek bar, but the label shows 0:00
                // instead of a formatted time.
                if (position != -1) {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTime(Audio151684.formatTime(position));
                } else {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTime("0:00");
                }
                if (this.activity.audioService.isPlaying()) {
                    // It reposts activity.positionUpdater rather than this, so the loop continues
                    // through whatever runnable that field holds.
                    this.activity.seekBar.postDelayed(this.activity.positionUpdater, 1000L);
                }
            }
        }
    }
}
