/*
 * Cancel listener for the Audio151689 track-info loading dialog. It plays the same role as the
 * Audio151688 one, but resets state through the static clearInfoTask and clearPendingItem helpers
 * instead of writing the fields directly.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.DialogInterface;

/**
 * OnCancelListener attached to the
 * loading-track-info dialog.  Cancels the
 * in-flight {@code infoTask} and clears the
 * pending item.
 */
final class Audio151689CancelTaskListener implements DialogInterface.OnCancelListener {

    final Audio151689 activity;

    Audio151689CancelTaskListener(Audio151689 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // With no task running, cancelling only closes the dialog and the fields stay.
        if (activity.infoTask != null) {
            // cancel(true) may interrupt the worker thread. The task reference is reset and the
            // dialog removed afterwards.
            activity.infoTask.cancel(true);
            // The task is cancelled before its reference is cleared, because the reference is the
            // only way to reach it.
            Audio151689.clearInfoTask(activity);
            Audio151689.clearPendingItem(activity);
            // The dialog is removed only inside this branch, so with no task the framework's own
            // cancel is all that happens.
            activity.removeDialog(3);
        }
    }
}
