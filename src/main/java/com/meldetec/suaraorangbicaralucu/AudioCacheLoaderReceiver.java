/*
 * Moves AudioCacheService out of its loading state when AudioCacheLoader reports back. For each of
 * LOADED, CANCELLED and ERROR it first checks the file name against the load in flight. It then
 * reports the outcome through the service's own broadcast and clears loading and loadingFileName,
 * so a new load can start.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles AudioCacheLoader results. Any result whose file name differs from loadingFileName is
 * ignored, so a stale load cannot replace the cache.
 */
public class AudioCacheLoaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheLoaderReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.meldetec.suaraorangbicaralucu.AudioCacheLoader.broadcast.LOADED".equals(action)) {
            String cacheFileName =
                    intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.FILENAME");
            // After each handled outcome loadingFileName is set to "", so a second reply for the
            // same file is dropped. For example, a LOADED for old.dat while new.dat is loading
            // changes nothing.
            if (cacheFileName != null && cacheFileName.equals(service.loadingFileName)) {
                // cacheFileName changes only here, on a successful load.
                service.cacheFileName = cacheFileName;
                // Replaces the whole cache with the map carried in the broadcast. The extra must
                // be an AudioCacheMap.
                service.cache = (AudioCacheMap) intent.getParcelableExtra(
                        "com.meldetec.suaraorangbicaralucu.extra.AUDIO_CACHE");

                // Prevents a later save-finished event from loading this file again.
                if (cacheFileName.equals(service.pendingFileName)) {
                    service.pendingFileName = "";
                }

                // Listen for changes in the loaded cache
                service.cache.setListener(new CacheEventListener(service));

                // Listeners of the service hear of the load only after the new map and its
                // listener are in place.
                service.broadcastLoaded(cacheFileName);
                // loading is cleared last, so the service still counts as loading while
                // broadcastLoaded runs.
                service.loading = false;
                service.loadingFileName = "";
            }
        } else if ("com.meldetec.suaraorangbicaralucu.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
            String cacheFileName =
                    intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.FILENAME");
            if (cacheFileName != null && cacheFileName.equals(service.loadingFileName)) {
                // On cancel or error, the previous cache and cacheFileName stay in place. Only the
                // in-flight state is cleared.
                service.broadcastCancelled(cacheFileName);
                service.loading = false;
                service.loadingFileName = "";
            }
        } else if ("com.meldetec.suaraorangbicaralucu.AudioCacheLoader.broadcast.ERROR".equals(action)) {
            String cacheFileName =
                    intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.FILENAME");
            if (cacheFileName != null && cacheFileName.equals(service.loadingFileName)) {
                // Unlike the other two branches, broadcastError is given no file name.
                service.broadcastError();
                service.loading = false;
                service.loadingFileName = "";
            }
        }
    }
}
