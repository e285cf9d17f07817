/*
 * Resets one Audio151689 instance's showingTrackInfo flag from a dialog click callback. It takes
 * the same action as the cancel listener, so the flag ends up false whether the dialog is closed
 * by a button or by cancelling.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.DialogInterface;

/**
 * Clears {@code showingTrackInfo} when a button of the track-info
 * dialog is clicked.
 */
final class Audio151689DismissClickListener implements DialogInterface.OnClickListener {

    /**
     * Given once to the constructor.
     */
    final Audio151689 activity;

    Audio151689DismissClickListener(Audio151689 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is ignored, so every button resets the flag the same way.
        activity.showingTrackInfo = false;
    }
}
