package com.meldetec.suaraorangbicaralucu;

/**
 * Each run flips blinkVisible. The time view is shown when the flag was true and hidden, keeping
 * its space, when false.
 */
final class Audio151684BlinkRunnable implements Runnable {
    final Audio151684 activity;

    Audio151684BlinkRunnable(Audio151684 audio151684Activity) {
        this.activity = audio151684Activity;
    }

    @Override
    public final void run() {
        boolean nextVisible = false;
        // With no time view, the flag is not toggled either.
        if (this.activity.currentTimeView != null) {
            if (this.activity.blinkVisible) {
                this.activity.currentTimeView.setVisibility(0);
            } else {
                this.activity.currentTimeView.setVisibility(4);
            }
            if (!this.activity.blinkVisible) {
                nextVisible = true;
            }
            this.activity.blinkVisible = nextVisible;
        }
    }
}
