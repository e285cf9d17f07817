/*
 * Copies AudioService's playback position into Audio151689's seek bar and current-time label. The
 * repetition lives in the seek bar's message queue: each run posts owner.seekUpdater, not this
 * instance, one second ahead.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * Refreshes the seek bar and time once a second. It stops rescheduling once playback stops, so it
 * must be posted again to resume.
 */
final class Audio151689ProgressRunnable implements Runnable {
    final Audio151689 owner;
    Audio151689ProgressRunnable(Audio151689 owner) {
        this.owner = owner;
    }
    @Override
    public final void run() {
        // Nothing is posted here, so an unbound service ends the refresh loop.
        if (this.owner.audioService == null) {
            return;
        }

        // Without a seek bar nothing is read or posted, which also ends the loop.
        if (this.owner.seekBar != null) {
            int position = this.owner.audioService.getPosition();

            if (position != -1) {
                this.owner.seekBar.setProgress(position);
                this.owner.setTimeCurrent(Audio151689.formatTime(position));
            } else {
                // -1 still goes to the seek bar, which clamps it to 0, while the label shows 0:00.
                this.owner.seekBar.setProgress(position);
                this.owner.setTimeCurrent("0:00");
            }

            if (this.owner.audioService.isPlaying()) {
                this.owner.seekBar.postDelayed(this.owner.seekUpdater, 1000);
            }
        }
    }
}
