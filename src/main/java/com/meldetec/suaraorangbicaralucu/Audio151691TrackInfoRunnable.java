/*
 * Opens the track-info dialog from the AudioItem alone when no metadata is available. It closes
 * dialog 3, clears the pending item and the info task, copies title and description, and empties
 * artist, album, year and shoutcast. It then zeroes the saved scroll offset, sets showingTrackInfo
 * and shows dialog 2.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * Closes the loading dialog and shows the track-info dialog with only
 * the item's own title and description.
 */
final class Audio151691TrackInfoRunnable implements Runnable {

    final Audio151691 audio;
    final AudioItem item;

    Audio151691TrackInfoRunnable(Audio151691 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        // Path without metadata: title and description come from the item, the other fields are emptied.
        audio.removeDialog(3);
        Audio151691.clearPendingItem(audio);
        // Here the task is reset before the fields are set, unlike the metadata path.
        Audio151691.resetInfoTask(audio);
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        // Zeroed before the dialog shows, so it opens at the top rather than at the offset left by
        // an earlier track.
        Audio151691.resetTrackInfoScrollY(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
