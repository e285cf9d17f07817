/*
 * One blink step for the activity's time label. The toggle lives in the activity's showTimeNext
 * field, so every instance shares and advances the same state.
 */
package com.meldetec.suaraorangbicaralucu;

import android.view.View;

final class Audio151682BlinkRunnable
    implements Runnable
{

    final Audio151682 audio;


    Audio151682BlinkRunnable(Audio151682 a)
    {
        audio = a;
    }


    /**
     * Each run flips showTimeNext, so repeated runs blink the time label between visible and
     * invisible.
     */
    public final void run()
    {
        // A missing label returns before the flip, so showTimeNext keeps its value until the label
        // exists.
        if (audio.currentTimeText == null)
        {
            return;
        }
        if (audio.showTimeNext)
        {
        	audio.currentTimeText.setVisibility(View.VISIBLE);
        } else
        {
        	audio.currentTimeText.setVisibility(View.INVISIBLE);
        }
        audio.showTimeNext = !audio.showTimeNext;
        return;
    }
}
