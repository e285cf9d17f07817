/*
 * Resets the showingTrackInfo flag of one Audio151689 instance whenever the dialog this listener
 * is set on is cancelled. The dialog argument is never read.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.DialogInterface;

/**
 * Clears {@code showingTrackInfo} when the track-info dialog is cancelled.
 */
final class Audio151689DismissCancelListener implements DialogInterface.OnCancelListener {

    /**
     * Given once to the constructor and written through on every cancel.
     */
    final Audio151689 activity;

    Audio151689DismissCancelListener(Audio151689 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Only the flag is reset; the track-info fields keep their values.
        activity.showingTrackInfo = false;
    }
}
