package com.meldetec.suaraorangbicaralucu;

import android.content.DialogInterface;

/**
 * Any button click clears showingTrackInfo, whatever whichButton is.
 */
final class Audio151683DismissClickListener implements DialogInterface.OnClickListener {
    final Audio151683 activity;

    Audio151683DismissClickListener(Audio151683 audio151683Activity) {
        this.activity = audio151683Activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        this.activity.showingTrackInfo = false;
    }
}
