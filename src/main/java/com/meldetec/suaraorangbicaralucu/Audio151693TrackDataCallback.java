/*
 * Carries the outcome of a track-data lookup back to the Audio151693 screen. A result goes to
 * onMetadataReceived with the item the lookup was started for, and two error codes record the
 * failing URL.
 */
package com.meldetec.suaraorangbicaralucu;

final class Audio151693TrackDataCallback implements TrackDataListener {

    Audio151693TrackDataCallback(Audio151693 activity, AudioItem item) {
            this.activity = activity;
            this.item = item;
    }

    @Override
	public final void onResult(TrackData metadata) {
            // Forwards the item this listener was created with, not the service's current item.
            activity.onMetadataReceived(item, metadata);
    }

    @Override
	public final void onError(String url, int errorCode) {

            // Only codes -3 and -1 store the URL as failedUrl; every other code is ignored.
            switch ( errorCode ) {
                    case -3:
                    case -1:
                            {

                            // Overwrites any earlier failedUrl, so only the latest failing URL is
                            // kept.
                            activity.failedUrl = url;

                    }
                            break;
                    default:
                            break;
            }

    }

    final Audio151693 activity;
    final AudioItem item;
	
}
