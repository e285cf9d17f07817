/*
 * Metadata listener for one AudioItem. When metadata arrives it closes dialog 3 and clears the
 * pending item. It then fills the activity's track-info fields: title and description from the
 * item, and artist, album and year from meta, or empty strings when meta is null. Finally it
 * resets the scroll offset and the info task and shows dialog 2.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * Fills the track-info fields from the received metadata, closes the
 * loading dialog and shows the track-info dialog.
 */
final class Audio151691TrackInfoCallback implements MetadataListener {

    final Audio151691 audio;
    final AudioItem item;

    Audio151691TrackInfoCallback(Audio151691 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadata(TrackMetadata meta) {
        // Removed first, so the loading dialog closes even when meta is null.
        audio.removeDialog(3);
        // The pending item is cleared before the fields are filled.
        Audio151691.clearPendingItem(audio);
        // Title and description always come from the item, never from meta, so a null meta still
        // gives a dialog with content.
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
        // Shoutcast is always empty here.
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        Audio151691.resetTrackInfoScrollY(audio);
        // The flag is set and the task reset before showDialog(2), so the dialog opens with no
        // task outstanding.
        audio.showingTrackInfo = true;
        Audio151691.resetInfoTask(audio);
        audio.showDialog(2);
    }
}
