/*
 * Finishes a successful track-data lookup: the progress dialog goes, the result fills the
 * activity's track-info fields, the scroll offset resets and the info dialog opens.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * Replaces dialog 3 with dialog 2 once the result is applied.
 */
final class Audio151684TrackDataRunnable implements Runnable {
    final Audio151684 activity;
    final AudioItem item;
    final TrackData result;

    Audio151684TrackDataRunnable(Audio151684 activity, AudioItem item, TrackData result) {
        this.activity = activity;
        this.item = item;
        this.result = result;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        // The fields and the flag are set before showDialog(2), so the dialog reads the new
        // values.
        Audio151684.applyTrackData(this.activity, this.item, this.result);
        Audio151684.resetTrackInfoScrollY(this.activity);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
