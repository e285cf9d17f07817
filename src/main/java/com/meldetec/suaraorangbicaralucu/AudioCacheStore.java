/*
 * Contract that AudioCacheMap fills. It has per-URI setters that build the cache entry, path
 * helpers for files under the cache directory, and lookups by URI.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * Index of cached audio, keyed by the remote URI.
 */
public interface AudioCacheStore {
    void setListener(AudioCacheListener listener);

    /**
     * Creates the entry when the URI has none.
     */
    void setItemStatus(String fromUri, CacheState status);

    void setItemProgressStatus(String fromUri, int progress, CacheState status);

    void setItemComplete(String fromUri, boolean complete);

    void setItemProgress(String fromUri, int progress);

    void setItemPath(String fromUri, String localPath);

    /**
     * Gives a file path for a URI without recording it; setItemPath is what stores a path.
     */
    String generatePath(String fromUri);

    String getCachePath();

    boolean hasCachedFile(String fromUri);

    String getTempPath(String fromUri);

    /**
     * "" for a URI without an entry.
     */
    String getFilePath(String fromUri);

    boolean containsItem(String fromUri);

    CacheItem getItem(String fromUri);

    CacheState getStatus(String fromUri);
}
