package com.meldetec.suaraorangbicaralucu;

final class TrackInfoCallback implements MetadataListener {
    final AudioItem track;
    final Audio151688 owner;
    TrackInfoCallback(Audio151688 owner2, AudioItem audioItem) {
        this.owner = owner2;
        this.track = audioItem;
    }
    @Override
    public final void onMetadata(TrackMetadata meta) {
        this.owner.removeDialog(3);

        Audio151688.clearTrackInfoFields(this.owner);

        this.owner.trackInfoTitle = this.track.getName();

        if (meta != null) {
            this.owner.trackInfoArtist = meta.getArtist();
            this.owner.trackInfoAlbum = meta.getAlbum();
            this.owner.trackInfoYear = meta.getYear();
        } else {
            this.owner.trackInfoArtist = "";
            this.owner.trackInfoAlbum = "";
            this.owner.trackInfoYear = "";
        }

        // Title and subtitle always come from the track and never from the metadata. Shoutcast is
        // always blank.
        this.owner.trackInfoShoutcast = "";
        this.owner.trackInfoSubtitle = this.track.getSubtitle();

        Audio151688.populateTrackInfo(this.owner);

        this.owner.showingTrackInfo = true;
        Audio151688.cancelTrackInfoTask(this.owner);
        this.owner.showDialog(2);
    }
}
