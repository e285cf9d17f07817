/*
 * Keeps the seek bar and the current-time label in step with the bound service's position. Each
 * run reads activity.audioService and activity.seekBar afresh, draws the position, and while the
 * service reports playing it posts activity.seekUpdater on the seek bar one second later. The loop
 * ends when the service is missing, the bar is missing or playback stops.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * Updates the seek bar and the current-time label from the player's
 * position; while playing, {@code seekUpdater} is posted again after
 * one second.
 */
final class Audio151691ProgressRunnable implements Runnable {

    final Audio151691 activity;

    Audio151691ProgressRunnable(Audio151691 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // An unbound service stops the update loop without re-posting.
        if (activity.audioService == null) return;
        // A missing seek bar skips both the drawing and the re-post, so the loop ends here as well
        // until the updater is posted again.
        if (activity.seekBar != null) {
            int elapsedMs = activity.audioService.getPosition();
            // -1 means no position; the label then shows 0:00 instead of formatting it.
            if (elapsedMs != -1) {
                activity.seekBar.setProgress(elapsedMs);
                activity.setTimeCurrent(Audio151691.formatTime(elapsedMs));
            } else {
                // The bar also receives -1 here. ProgressBar clamps negative progress to 0, so the
                // thumb sits at the start while the label is set by hand.
                activity.seekBar.setProgress(elapsedMs);
                activity.setTimeCurrent("0:00");
            }
            // The loop is re-posted only while playing, so a pause or stop ends it until it is
            // posted again.
            if (activity.audioService.isPlaying()) {
                activity.seekBar.postDelayed(activity.seekUpdater, 1000L);
            }
        }
    }
}
