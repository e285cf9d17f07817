/*
 * Callback that AudioCacheMap calls with a URI and its new state each time a status is set.
 */
package com.meldetec.suaraorangbicaralucu;

public interface AudioCacheListener {
    void onStatusChanged(String fromUri, CacheState status);
}
