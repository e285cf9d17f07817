/*
 * Scrolls the ScrollView it was given to the activity's scrollPosition, with the view fixed when
 * the runnable is created.
 */
package com.meldetec.suaraorangbicaralucu;

import android.widget.ScrollView;

final class Audio151693ScrollRunnable implements Runnable {

	Audio151693ScrollRunnable(Audio151693 activity, ScrollView view) {
            this.activity = activity;
            this.view = view;
	}

		@Override
		public final void run() {
            // Reads scrollPosition when it runs, not when it was created; x is always 0.
            view.scrollTo(0, activity.scrollPosition);
		}

        final Audio151693 activity;
        final ScrollView view;
}
