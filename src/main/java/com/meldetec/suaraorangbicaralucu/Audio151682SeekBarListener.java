/*
 * Turns user drags on the seek bar into seeks on the audio service and keeps the time label in
 * step with them. The touch start and stop callbacks do nothing.
 */
package com.meldetec.suaraorangbicaralucu;

import android.widget.SeekBar;

final class Audio151682SeekBarListener
    implements android.widget.SeekBar.OnSeekBarChangeListener
{

    final Audio151682 audio;

    Audio151682SeekBarListener(Audio151682 a)
    {
        audio = a;
    }

    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        // Only user drags are handled. Progress set from code passes fromUser false and is ignored
        // here.
        if (fromUser && audio.audioService != null)
        {
            // The player seeks only for the active playlist, but the time label follows the drag
            // either way.
            if (audio.isPlaylistActive())
            {
                audio.audioService.seekTo(progress);
            }
            // progress goes straight to seekTo and TimeFormatter, so the bar's values and the
            // service's positions must use one unit, as the progress updater assumes when it
            // writes getPosition into the bar.
            audio.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public final void onStopTrackingTouch(SeekBar seekbar)
    {

    }
}
