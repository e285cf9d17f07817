/*
 * Error path of a track-info request in Audio151689: it drops dialog 3 and shows a long toast.
 * Unlike the success paths, it leaves pendingItem and infoTask as they were.
 */
package com.meldetec.suaraorangbicaralucu;

import android.widget.Toast;

/**
 * Closes the loading dialog and shows
 * R.string.unable_to_get_track_info as a toast.
 */
final class Audio151689TrackInfoErrorRunnable implements Runnable {

    final Audio151689 activity;

    Audio151689TrackInfoErrorRunnable(Audio151689 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Creates a Toast and removes a dialog, so it must run on the main thread.
        activity.removeDialog(3);
        // The track-info fields and showingTrackInfo are left as they were.
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
