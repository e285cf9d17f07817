/*
 * Runs one step of the paused-time blink: each call shows or hides the activity's blinkView
 * according to the shared blinkVisible flag and then flips that flag, so repeated calls alternate
 * the view between the two states.
 */
package com.meldetec.suaraorangbicaralucu;

import android.view.View;

/**
 * Toggles the blinking view between VISIBLE and INVISIBLE.
 */
final class Audio151691BlinkRunnable implements Runnable {

    final Audio151691 activity;

    Audio151691BlinkRunnable(Audio151691 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // With no view nothing happens and the flag does not flip.
        if (activity.blinkView == null) return;
        // blinkVisible holds the state to apply next, so it is flipped after applying. This runs
        // once per call and never re-posts itself.
        if (activity.blinkVisible) {
            activity.blinkView.setVisibility(View.VISIBLE);
        } else {
            activity.blinkView.setVisibility(View.INVISIBLE);
        }
        // Example: blinkVisible true makes the view VISIBLE and leaves the flag false, so the next
        // call hides it.
        activity.blinkVisible = !activity.blinkVisible;
    }
}
