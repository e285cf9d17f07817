package com.meldetec.suaraorangbicaralucu;

final class Audio151682BlinkRunnable
    implements Runnable
{

    final Audio151682 audio;


    Audio151682BlinkRunnable(Audio151682 a)
    {
        audio = a;
    }


    /**
     * Each run flips ready, so repeated runs blink the time label between visible (0) and
     * invisible (4).
     */
    public final void run()
    {
        if (audio.currentTimeText == null)
        {
            return;
        }
        if (audio.ready)
        {
        	audio.currentTimeText.setVisibility(0);
        } else
        {
        	audio.currentTimeText.setVisibility(4);
        }
        audio.ready = audio.ready ? false : true;
        return;
    }
}
