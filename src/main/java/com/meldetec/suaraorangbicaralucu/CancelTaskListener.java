package com.meldetec.suaraorangbicaralucu;

import android.content.DialogInterface;

final class CancelTaskListener
    implements android.content.DialogInterface.OnCancelListener
{

    final Audio151682 audio;

    CancelTaskListener(Audio151682 a)
    {
        audio = a;
    }

    /**
     * Interrupts a running track info task and closes dialog 3. Nothing happens when no task
     * exists.
     */
    public final void onCancel(DialogInterface dialoginterface)
    {
        if (audio.trackInfoTask != null)
        {
            audio.trackInfoTask.cancel(true);
            Audio151682.access$5300(audio);
            Audio151682.access$5000(audio);
            audio.removeDialog(3);
        }
    }
}
