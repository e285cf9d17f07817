/*
 * A callback interface with one method taking the parsed TrackMetadata.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * Receives the tags read by MetadataTask or UrlTrackInfoTask, on the main thread.
 */
interface MetadataListener {

    void onMetadata(TrackMetadata trackMetadata);
}
