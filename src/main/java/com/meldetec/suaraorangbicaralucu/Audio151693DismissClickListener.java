/*
 * A click listener that sets the activity's trackInfoVisible flag to false, whichever button was
 * pressed, matching the cancel listener.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.DialogInterface;

final class Audio151693DismissClickListener implements DialogInterface.OnClickListener {

	Audio151693DismissClickListener(Audio151693 activity) {
            this.activity = activity;
	}

		@Override
		public final void onClick(DialogInterface dialog, int which) {
            // Any button clears the flag, the same as cancelling.
            activity.trackInfoVisible = false;
	}

        final Audio151693 activity;

}
