package com.meldetec.suaraorangbicaralucu;

import android.widget.SeekBar;

final class Audio151683SeekBarListener
    implements android.widget.SeekBar.OnSeekBarChangeListener
{

    final Audio151683 audio;

    Audio151683SeekBarListener(Audio151683 a)
    {
        audio = a;
    }

    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        // Only user drags are handled. Progress set from code passes flag false and is ignored
        // here.
        if (flag && audio.audioService != null)
        {
            // The player seeks only while the playlist is playing, but the time label follows the
            // drag either way.
            if (audio.isPlayingPlaylist())
            {
                audio.audioService.seekTo(i);
            }
            String s = Audio151683.formatTime(i);
            audio.setCurrentTime(s);
        }
    }

    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public final void onStopTrackingTouch(SeekBar seekbar)
    {

    }
}
