package com.meldetec.suaraorangbicaralucu;

import android.widget.Toast;

final class TrackInfoErrorTask implements Runnable {
    final Audio151688 owner;
    TrackInfoErrorTask(Audio151688 owner2) {
        this.owner = owner2;
    }
    @Override
    public final void run() {
        this.owner.removeDialog(3);
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.owner, R.string.unable_to_get_track_info, 1).show();
    }
}
