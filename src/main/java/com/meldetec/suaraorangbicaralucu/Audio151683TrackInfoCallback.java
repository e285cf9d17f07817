package com.meldetec.suaraorangbicaralucu;

/**
 * Fills the track-info fields from loaded metadata, then replaces dialog 3 with dialog 2.
 */
final class Audio151683TrackInfoCallback implements MetadataListener {
    final Audio151683 activity;
    final AudioItem item;

    Audio151683TrackInfoCallback(Audio151683 audio151683Activity, AudioItem audioItem) {
        this.activity = audio151683Activity;
        this.item = audioItem;
    }

    @Override
    public final void onInfoLoaded(TrackMetadata result) {
        this.activity.removeDialog(3);
        Audio151683.clearTrackInfo(this.activity);
        // Title and genre always come from the item, never from the metadata.
        this.activity.trackInfoTitle = this.item.c();
        // A null result leaves artist, album and year as empty strings, not null.
        if (result != null) {
            this.activity.trackInfoArtist = result.c();
            this.activity.trackInfoAlbum = result.d();
            this.activity.trackInfoYear = result.e();
        } else {
            this.activity.trackInfoArtist = "";
            this.activity.trackInfoAlbum = "";
            this.activity.trackInfoYear = "";
        }
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoGenre = this.item.d();
        Audio151683.updateTrackInfoViews(this.activity);
        this.activity.showingTrackInfo = true;
        Audio151683.prepareTrackInfo(this.activity);
        this.activity.showDialog(2);
    }
}
