/*
 * Fallback that shows track info without read tags. It clears the outstanding lookup state and
 * fills the activity's fields from the item alone.
 */
package com.meldetec.suaraorangbicaralucu;

final class Audio151682TrackInfoRunnable
    implements Runnable
{

    final Audio151682 audio;
    final AudioItem item ;
    


    Audio151682TrackInfoRunnable(Audio151682 a, AudioItem audioitem)
    {
        audio = a;
        item = audioitem;
    }

    /**
     * Shows track info with only the item's title and subtitle. The tag fields are reset to empty
     * strings.
     */
    public final void run()
    {
        audio.removeDialog(3);
        audio.pendingItem = null;
        audio.trackInfoTask = null;
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        audio.trackInfoScrollY = 0;
        // As in the other paths, the flag is set before showDialog, and the dismiss listeners
        // clear it again.
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
