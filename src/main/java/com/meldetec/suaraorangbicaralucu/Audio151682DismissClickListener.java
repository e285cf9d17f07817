/*
 * Button listener for a dialog. The button index is ignored, so every button ends the activity's
 * track info state.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.DialogInterface;

final class Audio151682DismissClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final Audio151682 audio;

    Audio151682DismissClickListener(Audio151682 a)
    {
        audio = a;
    }

    /**
     * Any button press clears the same flag that cancelling clears.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        audio.showingTrackInfo = false;
    }
}
