/*
 * A mutable record that the cache fills in field by field; empty() starts with an empty path, NONE
 * status, progress 0 and not complete.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * One cache entry: the local file, its status, the saved play position and whether the download
 * finished.
 */
public class CacheItem {
    String path = "";
    CacheState status = CacheState.NONE;
    int progress;
    boolean complete;

    static CacheItem empty() {
        return new CacheItem();
    }

    public CacheState getState() {
        return status;
    }

    public boolean isCached() {
        return complete;
    }
}
