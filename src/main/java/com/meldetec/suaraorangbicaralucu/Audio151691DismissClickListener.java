/*
 * Resets the activity's showingTrackInfo flag when any button of the track-info dialog is pressed,
 * so that a button exit and a cancel both clear it.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.DialogInterface;

/**
 * Clears {@code showingTrackInfo} when a button of the track-info
 * dialog is clicked.
 */
final class Audio151691DismissClickListener implements DialogInterface.OnClickListener {

    final Audio151691 activity;

    Audio151691DismissClickListener(Audio151691 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is not read, so every button clears the flag alike.
        activity.showingTrackInfo = false;
    }
}
