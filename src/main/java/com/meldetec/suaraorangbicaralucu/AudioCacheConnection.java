package com.meldetec.suaraorangbicaralucu;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection
    implements ServiceConnection
{

    final Audio151682 audio;

    AudioCacheConnection(Audio151682 a)
    {
        audio = a;
    }

    /**
     * Marks the cache service ready and loads the named cache file as soon as the binding is made.
     */
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        audio.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        audio.serviceReady = true;
        audio.cacheService.requestPlayback("Audio151682_cache.dat");
        Audio151682.access$4800();
    }

    /**
     * Clears the ready flag when the binding is lost, before the follow-up calls.
     */
    public final void onServiceDisconnected(ComponentName componentname)
    {
        audio.serviceReady = false;
        Audio151682.access$7800(audio);
        Audio151682.access$4800();
    }
}
