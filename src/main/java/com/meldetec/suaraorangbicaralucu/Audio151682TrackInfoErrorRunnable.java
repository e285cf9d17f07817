/*
 * Runnable for the failure path of a track info lookup. Unlike the success runnables, it leaves
 * the track info fields and the showingTrackInfo flag untouched.
 */
package com.meldetec.suaraorangbicaralucu;

import android.widget.Toast;

final class Audio151682TrackInfoErrorRunnable
    implements Runnable
{
    final Audio151682 audio;

    Audio151682TrackInfoErrorRunnable(Audio151682 a)
    {
        audio = a;
    }

    /**
     * Closes dialog 3 and shows a long toast reporting the failure.
     */
    public final void run()
    {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
