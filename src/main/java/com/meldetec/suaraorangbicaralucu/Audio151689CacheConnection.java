/*
 * Tracks the owner's binding to AudioCacheService. On connect it stores the service, marks it
 * connected and calls requestPlayback with the Audio151689_cache.dat name. On disconnect it clears
 * the flag and calls clearBackgroundTask, leaving cacheService assigned.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio151689CacheConnection implements ServiceConnection {
    final Audio151689 owner;
    Audio151689CacheConnection(Audio151689 owner) {
        this.owner = owner;
    }
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder whose service is an AudioCacheService, or the casts
        // throw.
        this.owner.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.owner.cacheConnected = true;
        this.owner.cacheService.requestPlayback("Audio151689_cache.dat");
    }
    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.owner.cacheConnected = false;
        Audio151689.clearBackgroundTask(this.owner);
    }
}
