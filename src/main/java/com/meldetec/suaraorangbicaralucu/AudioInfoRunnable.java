package com.meldetec.suaraorangbicaralucu;

final class AudioInfoRunnable
    implements Runnable
{

    final Audio151682 audio;
    final AudioItem item ;
    


    AudioInfoRunnable(Audio151682 a, AudioItem audioitem)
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
        Audio151682.access$5000(audio);
        Audio151682.access$5300(audio);
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoSubtitle = item.getSubtitle();
        Audio151682.access$4600(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
