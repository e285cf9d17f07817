/*
 * Dialog button listener that records on the activity that the track-info dialog is closed; it
 * pairs with the cancel listener so both ways of closing reset the flag.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.DialogInterface;

/**
 * Any button click clears showingTrackInfo, whatever whichButton is.
 */
final class Audio151684DismissClickListener implements DialogInterface.OnClickListener {
    final Audio151684 activity;

    Audio151684DismissClickListener(Audio151684 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        this.activity.showingTrackInfo = false;
    }
}
