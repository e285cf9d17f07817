package com.meldetec.suaraorangbicaralucu;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheServiceConnection implements ServiceConnection {
    final Audio151688 owner;
    AudioCacheServiceConnection(Audio151688 owner2) {
        this.owner = owner2;
    }
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.owner.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.owner.serviceBound = true;
        this.owner.cacheService.requestPlayback("Audio151688_cache.dat");
        Audio151688.getPlaylistPosition();
    }
    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.owner.serviceBound = false;
        Audio151688.resetCacheDisplay(this.owner);
        Audio151688.getPlaylistPosition();
    }
}
