/*
 * Receives metadata for one captured track and fills the owner's trackInfo fields from it, then
 * swaps dialog 3 for dialog 2. It clears pendingTrack and trackInfoTask, which ends the lookup the
 * cancel listener would otherwise stop.
 */
package com.meldetec.suaraorangbicaralucu;

final class Audio151688TrackInfoCallback implements MetadataListener {
    final AudioItem track;
    final Audio151688 owner;
    Audio151688TrackInfoCallback(Audio151688 owner, AudioItem track) {
        this.owner = owner;
        this.track = track;
    }
    @Override
    public final void onMetadata(TrackMetadata meta) {
        this.owner.removeDialog(3);

        this.owner.pendingTrack = null;

        this.owner.trackInfoTitle = this.track.getTitle();

        // A null result still opens the dialog, with artist, album and year blank.
        if (meta != null) {
            this.owner.trackInfoArtist = meta.getArtist();
            this.owner.trackInfoAlbum = meta.getAlbum();
            this.owner.trackInfoYear = meta.getYear();
        } else {
            this.owner.trackInfoArtist = "";
            this.owner.trackInfoAlbum = "";
            this.owner.trackInfoYear = "";
        }

        // Title and description always come from the track and never from the metadata. Shoutcast is
        // always blank.
        this.owner.trackInfoShoutcast = "";
        this.owner.trackInfoDescription = this.track.getDescription();

        // The scroll resets, so the dialog opens at the top.
        this.owner.trackInfoScrollY = 0;

        this.owner.showingTrackInfo = true;
        // The task is cleared before showing, so a later cancel finds no task and resets nothing.
        this.owner.trackInfoTask = null;
        this.owner.showDialog(2);
    }
}
