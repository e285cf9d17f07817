/*
 * One tick of the elapsed-time blinker for Audio151688. Each run flips timeCurrentView between
 * visible and invisible and records the phase in timeHidden, so repeated runs make the label
 * blink.
 */
package com.meldetec.suaraorangbicaralucu;

import android.view.View;

/**
 * timeHidden holds the blink phase: true means the next run shows the label. Nothing
 * happens until the label exists.
 */
final class Audio151688BlinkRunnable implements Runnable {
    final Audio151688 owner;
    Audio151688BlinkRunnable(Audio151688 owner) {
        this.owner = owner;
    }
    @Override
    public final void run() {
        if (this.owner.timeCurrentView != null) {
            // Alternates the time display between shown and hidden on each run.
            if (this.owner.timeHidden) {
                this.owner.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                this.owner.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            // The flag flips only inside the null check, so the phase matches what is shown. For
            // example, timeHidden false hides the label and becomes true, and the next run shows
            // it again.
            this.owner.timeHidden = !this.owner.timeHidden;
        }
    }
}
