/*
 * Runnable that hands one item and its fetched track data to the activity's setTrackInfo, then
 * opens the info dialog.
 */
package com.meldetec.suaraorangbicaralucu;

final class Audio151682TrackDataRunnable
    implements Runnable
{

    final Audio151682 audio;
    final AudioItem item ;
    final TrackData trackData;


    Audio151682TrackDataRunnable(Audio151682 a, AudioItem audioitem, TrackData trackdata)
    {
        audio = a;
        item = audioitem;
        trackData = trackdata;
    }


    /**
     * Dialog 3 is replaced by dialog 2, and the track info flag is set before the dialog is
     * requested.
     */
    public final void run()
    {
        audio.removeDialog(3);
        audio.setTrackInfo(item, trackData);
        // The offset is zeroed so the scroll restore opens the dialog at the top, not at an
        // earlier track's position.
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
