/*
 * Resets the activity's showingTrackInfo flag when the track-info dialog is cancelled, such as by
 * the back key, so the dialog counts as closed.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.DialogInterface;

/**
 * Clears {@code showingTrackInfo} when the track-info dialog is cancelled.
 */
final class Audio151691DismissCancelListener implements DialogInterface.OnCancelListener {

    final Audio151691 activity;

    Audio151691DismissCancelListener(Audio151691 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Only the flag is reset here. The track-info fields are not cleared.
        activity.showingTrackInfo = false;
    }
}
