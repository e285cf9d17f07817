/*
 * Acts on a click only by writing false to the activity's showingTrackInfo field. Closing the
 * dialog is left to the dialog itself.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.DialogInterface;

/**
 * Any button click clears showingTrackInfo, whatever whichButton is.
 */
final class Audio151683DismissClickListener implements DialogInterface.OnClickListener {
    final Audio151683 activity;

    Audio151683DismissClickListener(Audio151683 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        this.activity.showingTrackInfo = false;
    }
}
