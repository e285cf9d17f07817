/*
 * Handles cancelling the track-info loading dialog. If a trackInfoTask is running, it stops the
 * task, forgets pendingTrack and removes dialog 3.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.DialogInterface;

final class Audio151688CancelTaskListener implements DialogInterface.OnCancelListener {
    final Audio151688 owner;
    Audio151688CancelTaskListener(Audio151688 owner) {
        this.owner = owner;
    }
    @Override
    public final void onCancel(DialogInterface dialog) {
        // With no task running, nothing is reset, so pendingTrack stays set after the cancel.
        if (this.owner.trackInfoTask != null) {
            this.owner.trackInfoTask.cancel(true);
            this.owner.trackInfoTask = null;
            this.owner.pendingTrack = null;
            this.owner.removeDialog(3);
        }
    }
}
