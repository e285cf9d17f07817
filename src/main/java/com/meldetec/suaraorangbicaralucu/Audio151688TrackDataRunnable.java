/*
 * Runnable that carries one track and its fetched data to the owner screen and applies them
 * together.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * Replaces the loading dialog with the track info dialog, filled from the stream data.
 */
final class Audio151688TrackDataRunnable implements Runnable {
    final Audio151688 owner;
    final AudioItem track;
    final TrackData data;
    Audio151688TrackDataRunnable(Audio151688 owner, AudioItem track, TrackData data) {
        this.owner = owner;
        this.track = track;
        this.data = data;
    }
    @Override
    public final void run() {
        // The loading dialog is removed first, so the two dialogs are never shown together.
        this.owner.removeDialog(3);
        Audio151688.setTrackInfo(this.owner, this.track, this.data);
        // The scroll resets to the top, so the new info does not open at the previous track's
        // offset.
        this.owner.trackInfoScrollY = 0;
        // The flag is set before showDialog, so it is already true when the dialog appears.
        this.owner.showingTrackInfo = true;
        this.owner.showDialog(2);
    }
}
