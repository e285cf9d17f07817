/*
 * Binding callbacks for the audio cache service on Audio151688. On connect it stores the service,
 * marks it connected and asks it for playback from a fixed cache file name. On disconnect it
 * clears the connected flag and cacheStore.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio151688CacheConnection implements ServiceConnection {
    final Audio151688 owner;
    Audio151688CacheConnection(Audio151688 owner) {
        this.owner = owner;
    }
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to ServiceBinder, so a binder of any other type throws
        // ClassCastException here.
        this.owner.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.owner.cacheServiceConnected = true;
        this.owner.audioCacheService.requestPlayback("Audio151688_cache.dat");
    }
    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.owner.cacheServiceConnected = false;
        this.owner.cacheStore = null;
    }
}
