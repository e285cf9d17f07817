/*
 * Binding callbacks that publish the cache service to the activity through its cacheService field
 * and cacheServiceConnected flag.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio151682CacheConnection
    implements ServiceConnection
{

    final Audio151682 audio;

    Audio151682CacheConnection(Audio151682 a)
    {
        audio = a;
    }

    /**
     * Marks the cache service ready and loads the named cache file as soon as the binding is made.
     */
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        audio.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        // The flag is set before requestPlayback, so anything reached from that call already sees
        // the service as ready.
        audio.cacheServiceConnected = true;
        audio.cacheService.requestPlayback("Audio151682_cache.dat");
    }

    /**
     * Clears the ready flag when the binding is lost, before the follow-up calls.
     */
    public final void onServiceDisconnected(ComponentName componentname)
    {
        audio.cacheServiceConnected = false;
        // cacheService keeps its last value; only cacheStore is dropped.
        audio.cacheStore = null;
    }
}
