/*
 * A cancel listener whose only effect is to clear the activity's trackInfoVisible flag when the
 * dialog is cancelled.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.DialogInterface;

final class Audio151693DismissCancelListener implements DialogInterface.OnCancelListener {

	Audio151693DismissCancelListener(Audio151693 activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Cancelling clears the same flag as the dialog's button.
		activity.trackInfoVisible = false;
	}

	final Audio151693 activity;
	
}
