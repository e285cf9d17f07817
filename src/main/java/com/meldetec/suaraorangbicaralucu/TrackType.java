/*
 * Only STREAM counts as live. Podcast entries become FILE items when a playlist is built.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * A track's type, named in lower case in each screen's _track_types array.
 */
enum TrackType {
    ASSET, FILE, STREAM, PODCAST;

    boolean isLiveStream() {
        return this == STREAM;
    }
}
