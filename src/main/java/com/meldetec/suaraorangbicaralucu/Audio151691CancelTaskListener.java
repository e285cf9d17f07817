/*
 * Stops loading track info when the user cancels dialog 3. The running infoTask is cancelled, its
 * reference and the pending item are cleared, and the dialog is removed so that it is built again
 * next time.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.DialogInterface;

/**
 * OnCancelListener attached to the
 * loading-track-info dialog.  Cancels the
 * in-flight {@code infoTask} and clears the
 * pending item.
 */
final class Audio151691CancelTaskListener implements DialogInterface.OnCancelListener {

    final Audio151691 activity;
    Audio151691CancelTaskListener(Audio151691 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // When no task is running, the dialog just closes and the fields stay.
        if (activity.infoTask != null) {
            // cancel(true) may interrupt the worker. The reference is reset and the loading dialog
            // dropped afterwards.
            activity.infoTask.cancel(true);
            Audio151691.resetInfoTask(activity);
            Audio151691.clearPendingItem(activity);
            // removeDialog discards the dialog instead of just dismissing it, so the next
            // showDialog(3) creates it anew.
            activity.removeDialog(3);
        }
    }
}
