/*
 * Binds the activity to the cache service. On connect it stores the service taken from the binder,
 * sets boundService, then calls requestPlayback with the name Audio151684_cache.dat. On disconnect
 * it clears boundService and the activity's pending task.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio151684CacheConnection implements ServiceConnection {
    final Audio151684 activity;

    Audio151684CacheConnection(Audio151684 audio151684Activity) {
        this.activity = audio151684Activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.activity.boundService = true;
        this.activity.cacheService.requestPlayback("Audio151684_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.activity.boundService = false;
        Audio151684.clearPendingTask(this.activity);
    }
}
