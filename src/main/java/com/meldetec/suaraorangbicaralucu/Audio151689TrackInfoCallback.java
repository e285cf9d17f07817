/*
 * Completes a metadata request for one AudioItem of Audio151689 by writing the activity's
 * track-info fields and switching from dialog 3 to dialog 2. The item supplies the title and
 * description, and the metadata supplies artist, album and year. The pending item and info task
 * are cleared along the way.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * Fills the track-info fields from the received metadata, closes the
 * loading dialog and shows the track-info dialog.
 */
final class Audio151689TrackInfoCallback implements MetadataListener {

    final Audio151689 audio;
    final AudioItem item;

    Audio151689TrackInfoCallback(Audio151689 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadata(TrackMetadata meta) {
        // The loading dialog is removed first, so it is gone whether or not metadata arrived.
        audio.removeDialog(3);
        Audio151689.clearPendingItem(audio);
        // The title always comes from the item, never from the metadata.
        audio.trackInfoTitle = item.getTitle();
        if (meta != null) {
            audio.trackInfoArtist = meta.getArtist();
            audio.trackInfoAlbum = meta.getAlbum();
            audio.trackInfoYear = meta.getYear();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        // Shoutcast is always empty on this path.
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        Audio151689.resetTrackInfoScrollY(audio);
        // Set before showDialog, the same order as in the other track-info paths.
        audio.showingTrackInfo = true;
        Audio151689.clearInfoTask(audio);
        audio.showDialog(2);
    }
}
