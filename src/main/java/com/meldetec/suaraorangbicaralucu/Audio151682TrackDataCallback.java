package com.meldetec.suaraorangbicaralucu;

final class Audio151682TrackDataCallback
    implements TrackDataListener
{
    final Audio151682 audio;
    final AudioItem item;

    Audio151682TrackDataCallback(Audio151682 a, AudioItem audioitem)
    {
        audio = a;
        item = audioitem;
    }

    public final void onResult(TrackData trackdata)
    {
        audio.applyTrackInfo(item, trackdata);
    }

    public final void onError(String html, int i)
    {
        String errorStr = (new StringBuilder("onError: ")).append(i).append(" for: ").append(html).toString();
        // Only codes -3 and -1 record the html as the last bad one. Any other code leaves
        // lastBadHtml unchanged.
        switch (i)
        {
            case -3:
            case -1:
                audio.lastBadHtml = html;
                break;
            default:
                break;
        }
    }
}
