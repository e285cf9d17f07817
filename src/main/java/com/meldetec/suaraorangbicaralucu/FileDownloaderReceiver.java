/*
 * Maps each FileDownloader status broadcast onto the AudioCacheService's cache and onto the
 * service's own outgoing broadcasts. Every branch reads FROM_URI, checks that the entry exists,
 * updates the cache and then, except for CANCELLED, passes the news on.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Relays FileDownloader broadcasts for URIs the cache has an entry for. Broadcasts for unknown or
 * empty URIs are dropped without changing status.
 */
public class FileDownloaderReceiver extends BroadcastReceiver {
    /**
     * The receiver writes straight into service.cache, rather than through the service's own
     * setters.
     */
    final AudioCacheService service;

    public FileDownloaderReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // This branch is a separate if, not part of the else-if chain below; the actions differ,
        // so at most one branch runs.
        if ("com.meldetec.suaraorangbicaralucu.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
            String fromUri =
                    intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0) {
                // Downloads for entries removed from the cache, or present in another loaded
                // cache, are not tracked.
                if (service.cache.containsItem(fromUri)) {
                    String toPath =
                            intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.TO_PATH");
                    // Update cache
                    service.cache.setItemStatus(fromUri, CacheState.DOWNLOADING);
                    // Pass the broadcast on
                    service.broadcastDownloading(fromUri, toPath);
                }
            }
        }

        // DOWNLOADED also arrives when the target already existed and nothing was fetched, and it
        // is handled the same way.
        if ("com.meldetec.suaraorangbicaralucu.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
            String fromUri =
                    intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0) {
                if (service.cache.containsItem(fromUri)) {
                    String toPath =
                            intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.TO_PATH");
                    // Update cache
                    service.cache.setItemComplete(fromUri, true);
                    // The complete flag is set before this status, so anything reacting to
                    // DOWNLOADED already sees the item as complete.
                    service.cache.setItemStatus(fromUri, CacheState.DOWNLOADED);
                    // The autoplay value comes back from the downloader, which got it from
                    // downloadAudio. It defaults to false if missing.
                    boolean autoplay =
                            intent.getBooleanExtra("com.meldetec.suaraorangbicaralucu.extra.AUTOPLAY", false);
                    // Pass the broadcast on
                    service.broadcastDownloaded(fromUri, toPath, autoplay);
                }
            }
        } else if ("com.meldetec.suaraorangbicaralucu.FileDownloader.broadcast.CANCELLED".equals(action)) {
            String fromUri =
                    intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0) {
                // The complete flag is left alone, so an item cached earlier keeps its state after
                // a cancelled re-download, whose target file is untouched.
                if (service.cache.containsItem(fromUri)) {
                    // A cancel only changes the status. No AudioCache broadcast is sent for it.
                    service.cache.setItemStatus(fromUri, CacheState.CANCELLED);
                }
            }
        } else if ("com.meldetec.suaraorangbicaralucu.FileDownloader.broadcast.ERROR".equals(action)) {
            String fromUri =
                    intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0) {
                if (service.cache.containsItem(fromUri)) {
                    // The complete flag is not touched here either; a failed overwrite leaves an
                    // existing file and its flag in place.
                    service.cache.setItemStatus(fromUri, CacheState.ERROR);
                    // Pass the broadcast on
                    String errorMessage =
                            intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.ERROR_MESSAGE");
                    // Without a message, a generic ERROR with an empty FILE extra is sent.
                    if (errorMessage != null && errorMessage.length() > 0) {
                        // Only the message goes on, not fromUri, but the downloader's HTTP and
                        // content-type messages include the URI in their text.
                        service.broadcastErrorFile(errorMessage);
                    } else {
                        service.broadcastError();
                    }
                }
            }
        }
    }
}
