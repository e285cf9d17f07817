/*
 * Shows dialog 2 for a track without fetched metadata. The title and description come from the
 * track, every other trackInfo field is blank, and pendingTrack and trackInfoTask are cleared,
 * matching the metadata callback's null case.
 */
package com.meldetec.suaraorangbicaralucu;

final class Audio151688TrackInfoRunnable implements Runnable {
    final Audio151688 owner;
    final AudioItem track;
    Audio151688TrackInfoRunnable(Audio151688 owner, AudioItem track) {
        this.owner = owner;
        this.track = track;
    }
    @Override
    public final void run() {
        this.owner.removeDialog(3);

        this.owner.pendingTrack = null;
        this.owner.trackInfoTask = null;

        this.owner.trackInfoTitle = track.getTitle();
        this.owner.trackInfoArtist = "";
        this.owner.trackInfoAlbum = "";
        this.owner.trackInfoYear = "";
        this.owner.trackInfoShoutcast = "";
        this.owner.trackInfoDescription = track.getDescription();
        // The scroll starts at the top for the new track.
        this.owner.trackInfoScrollY = 0;
        this.owner.showingTrackInfo = true;
        this.owner.showDialog(2);
    }
}
