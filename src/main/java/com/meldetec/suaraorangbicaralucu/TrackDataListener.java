/*
 * onError can run off the main thread, so view updates belong in onResult, which runs on the main
 * thread.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * Receives the stream statistics read by MetadataFetchTask. onError gets the item's own URI and
 * may be called from the task's worker thread; onResult follows it on the main thread.
 */
interface TrackDataListener {

    void onResult(TrackData trackData);

    void onError(String uri, int code);
}
