package com.meldetec.suaraorangbicaralucu;

import android.content.DialogInterface;

final class DismissClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final Audio151682 audio;

    DismissClickListener(Audio151682 a)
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
