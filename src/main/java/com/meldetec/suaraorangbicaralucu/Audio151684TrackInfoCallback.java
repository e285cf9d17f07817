/*
 * Metadata listener for one track-info request. On completion it removes the progress dialog,
 * clears the pending item and fills the fields from the item and the metadata. It then resets the
 * scroll offset, sets showingTrackInfo, clears the task reference and shows the info dialog.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * Fills the track-info fields from loaded metadata, then replaces dialog 3 with dialog 2.
 */
final class Audio151684TrackInfoCallback implements MetadataListener {
    final Audio151684 activity;
    final AudioItem item;

    Audio151684TrackInfoCallback(Audio151684 audio151684Activity, AudioItem audioItem) {
        this.activity = audio151684Activity;
        this.item = audioItem;
    }

    @Override
    public final void onMetadata(TrackMetadata result) {
        this.activity.removeDialog(3);
        Audio151684.clearPendingItem(this.activity);
        // Title and description always come from the item, never from the metadata.
        this.activity.trackInfoTitle = this.item.getTitle();
        // A null result leaves artist, album and year as empty strings, not null.
        if (result != null) {
            // The metadata values are copied exactly as the getters return them.
            this.activity.trackInfoArtist = result.getArtist();
            this.activity.trackInfoAlbum = result.getAlbum();
            this.activity.trackInfoYear = result.getYear();
        } else {
            this.activity.trackInfoArtist = "";
            this.activity.trackInfoAlbum = "";
            this.activity.trackInfoYear = "";
        }
        // The shoutcast field is always blanked, so no value from an earlier track stays on the
        // dialog.
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.getDescription();
        Audio151684.resetTrackInfoScrollY(this.activity);
        this.activity.showingTrackInfo = true;
        Audio151684.clearTrackInfoTask(this.activity);
        this.activity.showDialog(2);
    }
}
