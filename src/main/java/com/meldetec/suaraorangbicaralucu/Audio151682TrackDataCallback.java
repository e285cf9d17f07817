/*
 * Forwards a fetch result for one item to the activity, and on some failures records the returned
 * html in lastBadHtml.
 */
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

    public final void onResult(TrackData trackData)
    {
        // The item captured at construction is passed back, so the data is applied to the item
        // that was requested.
        audio.applyTrackInfo(item, trackData);
    }

    public final void onError(String html, int code)
    {
        // Only codes -3 and -1 record the html as the last bad one. Any other code leaves
        // lastBadHtml unchanged.
        switch (code)
        {
            case MetadataFetchTask.ERROR_BAD_PAGE:
            case MetadataFetchTask.ERROR_NO_PAGE:
                audio.lastBadHtml = html;
                break;
            default:
                break;
        }
    }
}
