/*
 * Reports the outcome of a track metadata lookup back to an Audio151683 instance for the one
 * AudioItem fixed at construction. A successful result is forwarded through the static
 * postTrackInfoFor helper, while an error can record the returned html in the instance's lastHtml
 * field.
 */
package com.meldetec.suaraorangbicaralucu;

final class Audio151683TrackDataCallback implements TrackDataListener {
    final Audio151683 activity;
    final AudioItem item;

    Audio151683TrackDataCallback(Audio151683 audio151683Activity, AudioItem audioItem) {
        this.activity = audio151683Activity;
        this.item = audioItem;
    }

    /**
     * Passes the result to postTrackInfo together with the item this listener was built for.
     */
    @Override
    public final void onResult(TrackData trackData) {
        Audio151683.postTrackInfoFor(this.activity, this.item, trackData);
    }

    @Override
    public final void onError(String html, int error) {
        // Only codes -3 and -1 store the html in lastHtml; every other code is dropped.
        switch (error) {
            case -3:
            case -1:
                this.activity.lastHtml = html;
                return;
            default:
                return;
        }
    }
}
