package com.meldetec.suaraorangbicaralucu;

import android.view.View;

/**
 * cacheEnabled here only holds the blink phase: true means the next run shows the label. Nothing
 * happens until the label exists.
 */
final class Audio151689BlinkRunnable implements Runnable {
    final Audio151689 owner;
    Audio151689BlinkRunnable(Audio151689 owner2) {
        this.owner = owner2;
    }
    @Override
    public final void run() {
        if (this.owner.timeCurrent != null) {
            // Alternates the time display between shown and hidden on each run.
            if (this.owner.cacheEnabled) {
                this.owner.timeCurrent.setVisibility(View.VISIBLE);
            } else {
                this.owner.timeCurrent.setVisibility(View.INVISIBLE);
            }
            this.owner.cacheEnabled = !this.owner.cacheEnabled;
        }
    }
}
