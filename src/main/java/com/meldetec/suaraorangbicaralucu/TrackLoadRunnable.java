package com.meldetec.suaraorangbicaralucu;

/**
 * Closes the loading dialog and shows the track-info dialog with only
 * the item's own title and genre.
 */
final class TrackLoadRunnable implements Runnable {

    final Audio151689 audio;
    final AudioItem item;

    TrackLoadRunnable(Audio151689 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        // Fallback when no metadata is fetched: same fields as the metadata path, all but title
        // and genre empty.
        audio.removeDialog(3);
        Audio151689.clearTrackInfo(audio);
        // The task is reset before the fields are filled, unlike the metadata path.
        Audio151689.resetInfoTask(audio);
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoGenre = item.getGenre();
        Audio151689.prepareTrackInfo(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
