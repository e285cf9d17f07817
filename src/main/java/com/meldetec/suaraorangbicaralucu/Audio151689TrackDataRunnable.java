/*
 * Main-thread step that shows stream track data for one item in Audio151689. It drops dialog 3,
 * fills the track-info fields through applyTrackMetadata, zeroes the stored scroll offset, sets
 * showingTrackInfo and then shows dialog 2.
 */
package com.meldetec.suaraorangbicaralucu;

final class Audio151689TrackDataRunnable implements Runnable {
    final AudioItem audioItem;
    final TrackData trackData;
    final Audio151689 owner;
    Audio151689TrackDataRunnable(Audio151689 owner, AudioItem audioItem, TrackData trackData) {
        this.owner = owner;
        this.audioItem = audioItem;
        this.trackData = trackData;
    }
    @Override
    public final void run() {
        this.owner.removeDialog(3);

        Audio151689.applyTrackMetadata(this.owner, audioItem, trackData);
        Audio151689.resetTrackInfoScrollY(this.owner);
        this.owner.showingTrackInfo = true;
        this.owner.showDialog(2);
    }
}
