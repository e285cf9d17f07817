/*
 * Metadata listener for one item. It fills the activity's track info fields, clears the
 * outstanding lookup state, and opens the info dialog.
 */
package com.meldetec.suaraorangbicaralucu;

final class Audio151682TrackInfoCallback
    implements MetadataListener
{

    final Audio151682 audio;
    final AudioItem item ;
   

    Audio151682TrackInfoCallback(Audio151682 a, AudioItem audioitem)
    {
        audio = a;
        item = audioitem;
    }


    /**
     * Fills the track info fields from the item and the read tags, then shows dialog 2 in place of
     * dialog 3.
     */
    public final void onMetadata(TrackMetadata trackmetadata)
    {
        audio.removeDialog(3);
        // pendingItem and trackInfoTask are both cleared, so a later cancel of the dialog finds no
        // task and does nothing.
        audio.pendingItem = null;
        audio.trackInfoTitle = item.getTitle();
        // Null metadata leaves artist, album and year as empty strings rather than null. Shoutcast
        // is always cleared.
        if (trackmetadata != null)
        {
            audio.trackInfoArtist = trackmetadata.getArtist();
            audio.trackInfoAlbum = trackmetadata.getAlbum();
            audio.trackInfoYear = trackmetadata.getYear();
        } else
        {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        // The offset is zeroed so the scroll restore starts at the top.
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.trackInfoTask = null;
        audio.showDialog(2);
    }
}
