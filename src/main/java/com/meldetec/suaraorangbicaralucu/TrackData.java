/*
 * An immutable value whose constructor takes the statistics by position. Six of them are ints, so
 * swapped arguments still compile; callers must keep the declared order.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * The statistics of a stream server's 7.html page.
 */
final class TrackData {

    /**
     * Zeros and an empty title. Because callers compare by reference, a TrackData built elsewhere
     * with the same values does not count as empty.
     */
    private static final TrackData EMPTY = new TrackData(0, 0, 0, 0, 0, 0, "");

    private final int currentListeners;
    private final int status;
    private final int peakListeners;
    private final int maxListeners;
    private final int uniqueListeners;
    private final int bitrate;
    /**
     * The empty instance holds "" here; other instances hold whatever the caller passed.
     */
    private final String songTitle;

    TrackData(int currentListeners, int status, int peakListeners, int maxListeners,
            int uniqueListeners, int bitrate, String songTitle) {
        this.currentListeners = currentListeners;
        this.status = status;
        this.peakListeners = peakListeners;
        this.maxListeners = maxListeners;
        this.uniqueListeners = uniqueListeners;
        this.bitrate = bitrate;
        this.songTitle = songTitle;
    }

    /**
     * Always the same instance: callers compare with it by reference to mean "no data".
     */
    static TrackData empty() {
        return EMPTY;
    }

    int getCurrentListeners() {
        return currentListeners;
    }

    int getStatus() {
        return status;
    }

    int getPeakListeners() {
        return peakListeners;
    }

    int getMaxListeners() {
        return maxListeners;
    }

    int getUniqueListeners() {
        return uniqueListeners;
    }

    int getBitrate() {
        return bitrate;
    }

    String getSongTitle() {
        return songTitle;
    }
}
