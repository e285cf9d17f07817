/*
 * Cancel-side counterpart of the dismiss click listener. Between them, cancelling and pressing a
 * button both leave showingTrackInfo false.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.DialogInterface;

final class Audio151688DismissCancelListener implements DialogInterface.OnCancelListener {
    final Audio151688 owner;
    Audio151688DismissCancelListener(Audio151688 owner) {
        this.owner = owner;
    }

    /**
     * Any cancel clears showingTrackInfo, whatever the dialog.
     */
    public final void onCancel(DialogInterface dialog) {
        this.owner.showingTrackInfo = false;
    }
}
