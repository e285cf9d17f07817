/*
 * When the dialog is cancelled and there is an infoTask, this undoes the task's work: the task is
 * cancelled and released, the pending item is cleared and dialog id 3 is removed.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.DialogInterface;

final class Audio151693CancelTaskListener implements DialogInterface.OnCancelListener {

	Audio151693CancelTaskListener(Audio151693 activity) {
            this.activity = activity;
	}

		@Override
		public final void onCancel(DialogInterface dialog) {
			// Does nothing without an info task. cancel(true) lets AsyncTask interrupt the running
			// background thread.
			if ( activity.infoTask != null ) {
				activity.infoTask.cancel(true);
				activity.releaseInfoTask();
				activity.clearPendingItem();
				activity.removeDialog(3);
			}
		}

	final Audio151693 activity;
	
}
