/*
 * Resets the activity's showingTrackInfo flag when its dialog is cancelled, matching the click
 * listener that does the same when a button is pressed.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.DialogInterface;

final class Audio151682DismissCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    final Audio151682 audio;

    Audio151682DismissCancelListener(Audio151682 a)
    {
        audio = a;
    }

    /**
     * Cancelling the dialog clears the flag that was set when track info was shown.
     */
    public final void onCancel(DialogInterface dialoginterface)
    {
        audio.showingTrackInfo = false;
    }
}
