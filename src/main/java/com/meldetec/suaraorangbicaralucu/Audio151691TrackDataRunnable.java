/*
 * Applies one fetched TrackData result for one item to Audio151691 in a fixed order. It removes
 * dialog 3, fills the fields with applyTrackMetadata, zeroes the saved scroll offset, sets
 * showingTrackInfo and shows dialog 2.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * Closes the loading dialog, applies the loaded track data, shows the
 * track-info dialog.
 */
final class Audio151691TrackDataRunnable implements Runnable {

    final Audio151691 activity;
    final AudioItem item;
    final TrackData result;

    Audio151691TrackDataRunnable(Audio151691 activity, AudioItem item, TrackData result) {
        this.activity = activity;
        this.item = item;
        this.result = result;
    }

    @Override
    public final void run() {
        // The loading dialog goes before the track-info dialog is shown.
        activity.removeDialog(3);
        Audio151691.applyTrackMetadata(activity, item, result);
        Audio151691.resetTrackInfoScrollY(activity);
        // Set before showDialog(2), so anything that reads the flag while the dialog is prepared
        // already sees true.
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
