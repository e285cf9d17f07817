/*
 * Listener for one track-data request. A result goes to the owner's updateTrackInfo with the
 * captured track, so the data is always paired with the item it was requested for.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * Forwards track data for the item captured at construction.
 */
final class Audio151688TrackDataCallback implements TrackDataListener {
    final AudioItem track;
    final Audio151688 owner;
    Audio151688TrackDataCallback(Audio151688 owner, AudioItem track) {
        this.owner = owner;
        this.track = track;
    }
    @Override
    public final void onResult(TrackData data) {
        this.owner.updateTrackInfo(this.track, data);
    }

    @Override
    public final void onError(String url, int code) {
        // Example: onError(url, -1) stores url in lastBadHtml, while onError(url, 0) changes
        // nothing.
        switch (code) {
            // Codes -3 and -1 record the failing URL in lastBadHtml. Every other code is ignored.
            case -3:
            case -1: {
                this.owner.lastBadHtml = url;

            }
            break;

            default:
        }
    }
}
