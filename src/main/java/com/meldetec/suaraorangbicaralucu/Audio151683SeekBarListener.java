/*
 * Connects the seek bar to the audio service. A user drag seeks the player and updates the time
 * label, while the start and stop of a touch need no action.
 */
package com.meldetec.suaraorangbicaralucu;

import android.widget.SeekBar;

final class Audio151683SeekBarListener
    implements android.widget.SeekBar.OnSeekBarChangeListener
{

    final Audio151683 audio;

    Audio151683SeekBarListener(Audio151683 audio)
    {
        this.audio = audio;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Only user drags are handled. Progress set from code passes fromUser false and is ignored
        // here.
        if (fromUser && audio.audioService != null)
        {
            // The player seeks only while the playlist is playing, but the time label follows the
            // drag either way.
            if (audio.isPlayingPlaylist())
            {
                // progress goes to seekTo unchanged, so the bar's max and progress must use the
                // unit that seekTo takes.
                audio.audioService.seekTo(progress);
            }
            String textTime = Audio151683.formatTime(progress);
            audio.setCurrentTime(textTime);
        }
    }

    public final void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    public final void onStopTrackingTouch(SeekBar seekBar)
    {

    }
}
