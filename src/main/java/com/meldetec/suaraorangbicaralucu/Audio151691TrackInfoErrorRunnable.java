/*
 * Failure path of a track-info request. When run once, it closes dialog 3 and shows
 * R.string.unable_to_get_track_info for a long duration, without opening the track-info dialog.
 */
package com.meldetec.suaraorangbicaralucu;

import android.widget.Toast;

/**
 * Closes the loading dialog and shows
 * R.string.unable_to_get_track_info as a toast.
 */
final class Audio151691TrackInfoErrorRunnable implements Runnable {

    final Audio151691 activity;

    Audio151691TrackInfoErrorRunnable(Audio151691 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Uses Toast and removeDialog, so it needs the main thread.
        activity.removeDialog(3);
        // The track-info fields and showingTrackInfo are left untouched.
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
