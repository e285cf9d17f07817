/*
 * Ends a failed track-info lookup on the Audio151693 screen with a toast in place of the info
 * dialog.
 */
package com.meldetec.suaraorangbicaralucu;

import android.widget.Toast;

final class Audio151693TrackInfoErrorRunnable implements Runnable {
	
	Audio151693TrackInfoErrorRunnable(Audio151693 activity) {
		this.activity = activity;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {

		// Closes dialog 3 and shows a long toast instead of the info dialog.
		activity.removeDialog(3);

		// No info fields or flags change, so the previous values remain.
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();

	}

	final Audio151693 activity;
	
}
