/*
 * Pairs with Audio151683DismissClickListener, so that both the cancel path and the button path
 * leave the activity's flag false.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.DialogInterface;

/**
 * Cancelling the dialog clears showingTrackInfo, as a button click does.
 */
final class Audio151683DismissCancelListener implements DialogInterface.OnCancelListener {
    final Audio151683 activity;

    Audio151683DismissCancelListener(Audio151683 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.showingTrackInfo = false;
    }
}
