/*
 * Dialog cancel listener that stops an outstanding track info lookup and drops the activity's
 * references to it.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.DialogInterface;

final class Audio151682CancelTaskListener
    implements android.content.DialogInterface.OnCancelListener
{

    final Audio151682 audio;

    Audio151682CancelTaskListener(Audio151682 a)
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
            // cancel(true) allows the worker thread to be interrupted. The fields are cleared
            // right after, so a second cancel finds no task and does nothing.
            audio.trackInfoTask.cancel(true);
            audio.trackInfoTask = null;
            audio.pendingItem = null;
            audio.removeDialog(3);
        }
    }
}
