/*
 * Periodic seek bar updater. It copies the service's playback position to the bar and the time
 * label, then reschedules itself through the activity's progressUpdater field on the seek bar's
 * handler.
 */
package com.meldetec.suaraorangbicaralucu;

final class Audio151682ProgressRunnable
    implements Runnable
{


    final Audio151682 audio;

    Audio151682ProgressRunnable(Audio151682 a)
    {
        audio = a;
    }

    public final void run()
    {
        // Without a bound service or a seek bar, nothing is updated and nothing is rescheduled, so
        // the chain ends here.
        if (audio.audioService != null)
        {
            if (audio.seekBar != null)
            {
                int position = audio.audioService.getPosition();
                // A position of -1 is still written to the seek bar, but the label then shows
                // 0:00.
                if (position != -1)
                {
                    audio.seekBar.setProgress(position);
                    audio.setCurrentTime(TimeFormatter.format(position));
                } else
                {
                    audio.seekBar.setProgress(position);
                    audio.setCurrentTime("0:00");
                }
                // Keep updating once a second while playing
                if (audio.audioService.isPlaying())
                {
                    // The update posts itself again only while playing. Once paused or stopped,
                    // updates stop until something posts them again.
                    audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
                }
            }
        }
    }
}
