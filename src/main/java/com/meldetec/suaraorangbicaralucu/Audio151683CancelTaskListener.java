/*
 * Hooked to a dialog's cancel event, it stops the activity's track info task and resets the
 * activity's related state, so a later request starts clean.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.DialogInterface;

final class Audio151683CancelTaskListener implements DialogInterface.OnCancelListener {
    final Audio151683 activity;

    Audio151683CancelTaskListener(Audio151683 audio151683Activity) {
        this.activity = audio151683Activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Does nothing when there is no track info task. Otherwise the task is cancelled,
        // interrupting it if running, then track info is reset and dialog 3 removed.
        if (this.activity.trackInfoTask != null) {
            this.activity.trackInfoTask.cancel(true);
            Audio151683.clearTrackInfoTask(this.activity);
            Audio151683.clearPendingItem(this.activity);
            // removeDialog discards the managed dialog, so the next showDialog(3) builds it anew
            // instead of reusing this one.
            this.activity.removeDialog(3);
        }
    }
}
