package com.meldetec.suaraorangbicaralucu;

final class ShowTrackInfoTask implements Runnable {
    final Audio151688 owner;
    final AudioItem track;
    ShowTrackInfoTask(Audio151688 owner2, AudioItem track) {
        this.owner = owner2;
        this.track = track;
    }
    @Override
    public final void run() {
        this.owner.removeDialog(3);

        Audio151688.clearTrackInfoFields(this.owner);
        Audio151688.cancelTrackInfoTask(this.owner);

        this.owner.trackInfoTitle = track.getName();
        this.owner.trackInfoArtist = "";
        this.owner.trackInfoAlbum = "";
        this.owner.trackInfoYear = "";
        this.owner.trackInfoShoutcast = "";
        this.owner.trackInfoSubtitle = track.getSubtitle();
        Audio151688.populateTrackInfo(this.owner);
        this.owner.showingTrackInfo = true;
        this.owner.showDialog(2);
    }
}
