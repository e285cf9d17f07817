/*
 * Dialog cancel listener that keeps the activity's showingTrackInfo flag in step when the
 * track-info dialog is cancelled rather than closed with a button.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.DialogInterface;

/**
 * Cancelling the dialog clears showingTrackInfo, as a button click does.
 */
final class Audio151684DismissCancelListener implements DialogInterface.OnCancelListener {
    final Audio151684 activity;

    Audio151684DismissCancelListener(Audio151684 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.showingTrackInfo = false;
    }
}
