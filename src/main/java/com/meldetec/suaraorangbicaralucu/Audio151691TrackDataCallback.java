/*
 * Listener handed to a track-data fetch for one AudioItem. A result goes together with that item
 * to Audio151691.fetchTrackInfo. An error stores the reported string in audio.lastHtml for codes
 * -1 and -3 only.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * Receives the track data of an item for Audio151691. On the error
 * codes -1 and -3 the reported value is kept in {@code lastHtml}.
 */
final class Audio151691TrackDataCallback implements TrackDataListener {

    final Audio151691 audio;
    /**
     * The item is fixed at construction, so the result is always paired with the item that was
     * requested.
     */
    final AudioItem item;

    Audio151691TrackDataCallback(Audio151691 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onResult(TrackData data) {
        // The data goes to fetchTrackInfo for this item unchecked.
        Audio151691.fetchTrackInfo(audio, item, data);
    }

    @Override
    public final void onError(String value, int code) {
        // -1 and -3 share one branch. Other codes leave lastHtml as it was.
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
