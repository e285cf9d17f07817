/*
 * Cancelling the progress dialog stops a running track-info lookup and clears the activity's
 * lookup state, so a later request starts afresh.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.DialogInterface;

final class Audio151684CancelTaskListener implements DialogInterface.OnCancelListener {
    final Audio151684 activity;

    Audio151684CancelTaskListener(Audio151684 audio151684Activity) {
        this.activity = audio151684Activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Does nothing when there is no track info task. Otherwise the task is cancelled,
        // interrupting it if running, then track info is reset and dialog 3 removed.
        if (this.activity.trackInfoTask != null) {
            this.activity.trackInfoTask.cancel(true);
            Audio151684.clearTrackInfoTask(this.activity);
            Audio151684.clearPendingItem(this.activity);
            this.activity.removeDialog(3);
        }
    }
}
