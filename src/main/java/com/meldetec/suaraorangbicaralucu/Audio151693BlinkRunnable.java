/*
 * Toggles the visibility of the activity's blinkView, sharing the blinkVisible flag with the
 * activity. It never re-posts itself, so whatever posts it again and again sets the blink rate.
 */
package com.meldetec.suaraorangbicaralucu;

import android.view.View;

final class Audio151693BlinkRunnable implements Runnable {
	
    Audio151693BlinkRunnable(Audio151693 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        
		// Does nothing without a view. Each run applies the current flag and then flips it, so
		// successive runs alternate between visible and invisible.
		if (activity.blinkView != null) {

            if (activity.blinkVisible) {
                activity.blinkView.setVisibility(View.VISIBLE);
            } else {
                activity.blinkView.setVisibility(View.INVISIBLE);
            }
            activity.blinkVisible = !activity.blinkVisible;
            
		}
	}

	final Audio151693 activity;

}
