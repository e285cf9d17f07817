/*
 * Removes dialog 3 and shows a long toast saying the track info could not be retrieved.
 */
package com.meldetec.suaraorangbicaralucu;

import android.widget.Toast;

final class Audio151683TrackInfoErrorRunnable implements Runnable {
    final Audio151683 activity;

    Audio151683TrackInfoErrorRunnable(Audio151683 audio151683Activity) {
        this.activity = audio151683Activity;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, 1).show();
    }
}
