/*
 * Shows a track-info result built from the item alone. It closes the progress dialog, clears the
 * pending state and opens the info dialog with only the item's own fields.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * Shows dialog 2 with only the item's title and description; every other field is blanked.
 */
final class Audio151684TrackInfoRunnable implements Runnable {
    final Audio151684 activity;
    final AudioItem item;

    Audio151684TrackInfoRunnable(Audio151684 audio151684Activity, AudioItem audioItem) {
        this.activity = audio151684Activity;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audio151684.clearPendingItem(this.activity);
        // clearTrackInfoTask runs here before the fields are set. The metadata callback calls it
        // after.
        Audio151684.clearTrackInfoTask(this.activity);
        this.activity.trackInfoTitle = this.item.getTitle();
        // Each field is blanked so values from an earlier track do not appear in the dialog.
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.getDescription();
        // The scroll offset is reset before showDialog(2), so the new dialog does not reuse the
        // previous track's offset.
        Audio151684.resetTrackInfoScrollY(this.activity);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
