/*
 * Button-side counterpart of the dismiss cancel listener. Together they leave showingTrackInfo
 * false however the track-info dialog is closed.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.DialogInterface;

final class Audio151688DismissClickListener implements DialogInterface.OnClickListener {
    final Audio151688 owner;
    Audio151688DismissClickListener(Audio151688 owner) {
        this.owner = owner;
    }

    /**
     * Every button, whatever which is, clears showingTrackInfo.
     */
    public final void onClick(DialogInterface dlg, int which) {
        this.owner.showingTrackInfo = false;
    }
}
