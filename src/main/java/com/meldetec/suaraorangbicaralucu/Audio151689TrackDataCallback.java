/*
 * Listener for one track-data fetch of Audio151689. A result is forwarded together with the item
 * the fetch was started for. An error is either recorded in lastHtml or dropped, depending on its
 * code.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * Receives the track data of an item for Audio151689. On the error
 * codes -1 and -3 the reported value is kept in {@code lastHtml}.
 */
final class Audio151689TrackDataCallback implements TrackDataListener {

    final Audio151689 audio;
    /**
     * Fixed at construction, so the result is always paired with the item it was requested for.
     */
    final AudioItem item;

    Audio151689TrackDataCallback(Audio151689 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onResult(TrackData data) {
        // The result goes straight to postTrackInfo with this callback's item and is not checked
        // for null here.
        Audio151689.postTrackInfo(audio, item, data);
    }

    @Override
    public final void onError(String value, int code) {
        // Only -1 and -3 touch lastHtml; any other code is dropped and the earlier lastHtml stays.
        switch (code) {
            case -3:
            case -1:
                audio.lastHtml = value;
                break;
            default:
                break;
        }
    }
}
