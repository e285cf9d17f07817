/*
 * Carries one lookup result and its item to whichever thread it is posted on, and applies them to
 * an Audio151683 instance there. run removes one dialog, fills the track info fields from the
 * result, resets their scroll position and requests the next dialog.
 */
package com.meldetec.suaraorangbicaralucu;

final class Audio151683TrackDataRunnable
    implements Runnable
{

    final Audio151683 audio;
    final AudioItem item ;
    final TrackData trackData;


    Audio151683TrackDataRunnable(Audio151683 audio, AudioItem item, TrackData trackData)
    {
        this.audio = audio;
        this.item = item;
        this.trackData = trackData;
    }


    /**
     * Dialog 3 is replaced by dialog 2, and the track info flag is set before the dialog is
     * requested.
     */
    public final void run()
    {
        audio.removeDialog(3);
        Audio151683.applyTrackData(audio, item, trackData);
        Audio151683.resetTrackInfoScrollY(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
