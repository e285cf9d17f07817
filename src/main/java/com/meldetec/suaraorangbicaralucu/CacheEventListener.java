/*
 * Passes every cache status change reported to it straight on to the AudioCacheService's
 * broadcastStatusChange, and adds nothing of its own.
 */
package com.meldetec.suaraorangbicaralucu;

public class CacheEventListener implements AudioCacheListener {
    private final AudioCacheService service;

    public CacheEventListener(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onStatusChanged(String fromUri, CacheState status) {
        service.broadcastStatusChange(fromUri, status);
    }
}
