/*
 * Copies the service's playback position onto the owner's seek bar and time label. While the
 * service plays, it then posts the owner's progressUpdater one second later. Nothing happens until
 * both the service and the seek bar exist.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * Refreshes the seek bar and time once a second. It stops rescheduling once playback stops, so it
 * must be posted again to resume.
 */
final class Audio151688ProgressRunnable implements Runnable {
    final Audio151688 owner;
    Audio151688ProgressRunnable(Audio151688 owner) {
        this.owner = owner;
    }
    @Override
    public final void run() {
        if (this.owner.audioService == null) {
            return;
        }

        if (this.owner.seekBar != null) {
            int pos = this.owner.audioService.getPosition();

            // -1 is treated as no position, and any other value is shown as is.
            if (pos != -1) {
                this.owner.seekBar.setProgress(pos);
                this.owner.setTimeCurrent(TimeFormatter.format(pos));
            } else {
                // -1 still goes to the seek bar, which clamps it to 0, while the label shows 0:00.
                this.owner.seekBar.setProgress(pos);
                this.owner.setTimeCurrent("0:00");
            }

            // Without a seek bar the loop ends too, because the repost sits inside the seek bar
            // check.
            if (this.owner.audioService.isPlaying()) {
                this.owner.seekBar.postDelayed(this.owner.progressUpdater, 1000);
            }
        }
    }
}
