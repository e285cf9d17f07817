/*
 * Performs one blink step for the owner's time label. Each run sets the label's visibility from
 * blinkVisible and then flips the flag. run never reposts itself, so whatever schedules it must
 * repeat it to keep the label blinking.
 */
package com.meldetec.suaraorangbicaralucu;

import android.view.View;

/**
 * blinkVisible holds the blink phase: true means the next run shows the label. Nothing
 * happens until the label exists.
 */
final class Audio151689BlinkRunnable implements Runnable {
    final Audio151689 owner;
    Audio151689BlinkRunnable(Audio151689 owner) {
        this.owner = owner;
    }
    @Override
    public final void run() {
        if (this.owner.timeCurrent != null) {
            // Alternates the time display between shown and hidden on each run.
            if (this.owner.blinkVisible) {
                this.owner.timeCurrent.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the label's space, so the layout does not shift while it blinks.
                this.owner.timeCurrent.setVisibility(View.INVISIBLE);
            }
            // The flip happens only while the label exists, so the phase does not advance before
            // the label is created.
            this.owner.blinkVisible = !this.owner.blinkVisible;
        }
    }
}
