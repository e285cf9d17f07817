/*
 * Shared by cache entries and playback; FileDownloaderReceiver sets DOWNLOADING, DOWNLOADED,
 * CANCELLED and ERROR, and FileCheckCallback sets READY.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * Download and play status of a cache entry. NONE means the cache has no entry; READY means the
 * entry has nothing in flight.
 */
public enum CacheState {
    NONE,
    READY,
    QUEUED,
    DOWNLOADING,
    DOWNLOADED,
    CANCELLED,
    ERROR,
    PLAYING,
    STREAMING,
    PAUSED,
    STOPPED
}
