/*
 * Binds the activity to the cache service. On connect it stores the service, sets cacheConnected
 * and requests playback of the activity's cache file. On disconnect it clears the flag and the
 * background task.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to the cache service. Keeps the service on the activity
 * and hands it the activity's cache file.
 */
final class Audio151691CacheConnection implements ServiceConnection {

    final Audio151691 activity;

    Audio151691CacheConnection(Audio151691 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder, or the cast throws.
        activity.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
        // cacheService is not nulled on disconnect, so code that needs a live service has to test
        // this flag rather than the reference.
        activity.cacheConnected = true;
        // The file name is fixed per activity class and is passed on every connect.
        activity.cacheService.requestPlayback("Audio151691_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // The flag is cleared before clearBackgroundTask runs. cacheService keeps its reference.
        activity.cacheConnected = false;
        Audio151691.clearBackgroundTask(activity);
    }
}
