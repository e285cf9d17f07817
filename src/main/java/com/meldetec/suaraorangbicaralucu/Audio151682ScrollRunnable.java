/*
 * Runnable that restores a ScrollView to the vertical offset the activity saved in
 * trackInfoScrollY.
 */
package com.meldetec.suaraorangbicaralucu;

import android.widget.ScrollView;

final class Audio151682ScrollRunnable
    implements Runnable
{

    final Audio151682 audio;
    /**
     * The view whose scroll position is set each time run executes.
     */
    final ScrollView view;

   

    Audio151682ScrollRunnable(Audio151682 a, ScrollView scrollview)
    {
        audio = a;
        view = scrollview;
    }

    /**
     * Restores the saved vertical scroll offset. The horizontal offset is always reset to 0.
     */
    public final void run()
    {
        int i = audio.trackInfoScrollY;
        view.scrollTo(0, i);
    }
}
