/*
 * Ends a failed track-info lookup by removing dialog 3 and showing a long toast with the
 * unable_to_get_track_info text.
 */
package com.meldetec.suaraorangbicaralucu;

import android.widget.Toast;

final class Audio151688TrackInfoErrorRunnable implements Runnable {
    final Audio151688 owner;
    Audio151688TrackInfoErrorRunnable(Audio151688 owner) {
        this.owner = owner;
    }
    @Override
    public final void run() {
        this.owner.removeDialog(3);
        Toast.makeText(this.owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
