package com.meldetec.suaraorangbicaralucu;

public class LoadedCacheListener implements AudioCacheListener {
    private final AudioCacheService$AudioCacheLoaderReceiver receiver;

    public LoadedCacheListener(AudioCacheService$AudioCacheLoaderReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onStatusChanged(String fromUri, CacheState status) {
        receiver.service.broadcastStatusChange(fromUri, status);
    }
}
