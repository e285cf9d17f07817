/*
 * Handles a failed track-info lookup. Unlike the success paths, it leaves the pending item, the
 * task reference and showingTrackInfo untouched.
 */
package com.meldetec.suaraorangbicaralucu;

import android.widget.Toast;

final class Audio151684TrackInfoErrorRunnable implements Runnable {
    final Audio151684 activity;

    Audio151684TrackInfoErrorRunnable(Audio151684 audio151684Activity) {
        this.activity = audio151684Activity;
    }

    @Override
    public final void run() {
        // Removes dialog 3 and shows a long toast saying track info is unavailable.
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, 1).show();
    }
}
