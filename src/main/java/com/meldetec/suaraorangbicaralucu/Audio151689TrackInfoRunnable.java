/*
 * Fallback that shows track info for one AudioItem of Audio151689 without metadata. Dialog 3 is
 * dropped, pendingItem and infoTask are cleared, the fields are filled from the item and dialog 2
 * is shown.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * Closes the loading dialog and shows the track-info dialog with only
 * the item's own title and description.
 */
final class Audio151689TrackInfoRunnable implements Runnable {

    final Audio151689 audio;
    final AudioItem item;

    Audio151689TrackInfoRunnable(Audio151689 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        // Fallback when no metadata is fetched: same fields as the metadata path, all but title
        // and description empty.
        audio.removeDialog(3);
        Audio151689.clearPendingItem(audio);
        // The task is reset before the fields are filled, unlike the metadata path.
        Audio151689.clearInfoTask(audio);
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        // Zeroing the stored offset keeps a previous track's scroll position from being restored
        // for this one, since the scroll runnable reads this field when it runs.
        Audio151689.resetTrackInfoScrollY(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
