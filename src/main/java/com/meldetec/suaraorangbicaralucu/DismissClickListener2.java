package com.meldetec.suaraorangbicaralucu;

import android.content.DialogInterface;

/**
 * Clears {@code showingTrackInfo} when a button of the track-info
 * dialog is clicked.
 */
final class DismissClickListener2 implements DialogInterface.OnClickListener {

    final Audio151689 activity;

    DismissClickListener2(Audio151689 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is ignored, so every button resets the flag the same way.
        activity.showingTrackInfo = false;
    }
}
