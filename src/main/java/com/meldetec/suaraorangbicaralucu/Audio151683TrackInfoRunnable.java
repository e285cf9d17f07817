package com.meldetec.suaraorangbicaralucu;

/**
 * Shows dialog 2 with only the item's title and description; every other field is blanked.
 */
final class Audio151683TrackInfoRunnable implements Runnable {
    final Audio151683 activity;
    final AudioItem item;

    Audio151683TrackInfoRunnable(Audio151683 audio151683Activity, AudioItem audioItem) {
        this.activity = audio151683Activity;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audio151683.clearPendingItem(this.activity);
        // clearTrackInfoTask runs here before the fields are set. The metadata callback calls it
        // after.
        Audio151683.clearTrackInfoTask(this.activity);
        this.activity.trackInfoTitle = this.item.getTitle();
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.getDescription();
        Audio151683.resetTrackInfoScrollY(this.activity);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
