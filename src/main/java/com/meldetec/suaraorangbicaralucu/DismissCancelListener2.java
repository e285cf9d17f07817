package com.meldetec.suaraorangbicaralucu;

import android.content.DialogInterface;

final class DismissCancelListener2 implements DialogInterface.OnCancelListener {

	DismissCancelListener2(Audio151693 activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Cancelling clears the same flag as the dialog's button.
		activity.trackInfoVisible = false;
	}

	final Audio151693 activity;
	
}
