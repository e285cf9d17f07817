/*
 * Background pass that reconciles the cache service's records with the playlist and the player.
 * For each item it clears stale cached flags, requests downloads for queued items when auto
 * download is on, and moves the playing, streaming or paused state onto the player's real current
 * item. doInBackground runs off the UI thread and reads the activity's playlist, audioService and
 * cacheService fields directly. Its Boolean result reaches onPostExecute on the UI thread, which
 * redraws the list.
 */
package com.meldetec.suaraorangbicaralucu;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * audio must be set before execute, because doInBackground reads it without a null check.
 */
final class Audio151682CacheSyncTask extends AsyncTask
{
    Audio151682 audio;

    Audio151682CacheSyncTask()
    {
    }
    
    // Brings the cache states of the playlist items in line with the player; true if any changed
    protected final Object doInBackground(Object params[])
    {
        boolean changed;
        // Without both a playlist and a cache service, nothing is checked and the result is false.
        if (audio.playlist != null && audio.cacheService != null)
        {
            // Connectivity is read once, so the whole pass uses one snapshot even if the network
            // changes midway.
            boolean connected = NetworkUtil.isConnected();
            // autoDownload is also read once, and it gates only the download request for QUEUED
            // entries below.
            boolean autoDownload = NetworkUtil.isAutoDownloadEnabled();
            if (audio.audioService != null)
            {
                // The service's current item counts only when the service plays this same
                // playlist. Otherwise an empty item is compared instead.
                boolean playlistActive = audio.playlist.matches(audio.audioService.getPlaylist());
                AudioItem currentItem = playlistActive ? audio.audioService.getCurrentItem() : AudioItem.empty();
                int size = audio.playlist.size();
                changed = false;
                // Stops early on cancel, and changes already made stay in place.
                for (int i = 0; i < size && !isCancelled(); i++)
                {
                    AudioItem item = audio.playlist.getItem(i);
                    if (item != null)
                    {
                        String uri = item.getUri();
                        // isCurrent is computed before the cache lookup because the branch after
                        // the lookup also needs it, and that branch runs for paths the cache does
                        // not know.
                        boolean isCurrent = item.matches(currentItem);
                        if (audio.cacheService.containsItem(uri))
                        {
                            // Reached only after containsItem returned true for this uri.
                            CacheItem cacheItem = audio.cacheService.getItem(uri);
                            // A cached entry is marked uncached when offline, or when online and
                            // isCached is false for its path.
                            if (cacheItem.isCached() && (!connected || !audio.isCached(uri)))
                            {
                                // Example: when connected is false, every cached flag is cleared
                                // whatever isCached returns. When connected is true, the flag
                                // stays only if isCached(uri) is true.
                                audio.cacheService.setItemComplete(uri, false);
                                changed = true;
                            }
                            // The two branches below are exclusive. A QUEUED entry with
                            // autoDownload off falls to the else-if, and since it is neither
                            // PLAYING nor STREAMING it is left alone.
                            CacheState cacheState = cacheItem.getState();
                            // On Wi-Fi, a queued cacheable item gets
                            // a cache request when it is not a live stream.
                            if (autoDownload && cacheState == CacheState.QUEUED)
                            {
                                if (item.isCacheable() && !item.getType().isLiveStream())
                                {
                                    // downloadAudio does not set changed, so a run that only
                                    // requests downloads returns false and does not redraw the
                                    // list.
                                    audio.cacheService.downloadAudio(item.getUri(), false, false);
                                }
                            } else if ((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) && (!playlistActive || !isCurrent))
                            {
                                // A playing or streaming entry that is not the service's current
                                // item in this playlist is reset to stopped.
                                audio.cacheService.setItemStatus(uri, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // The current item then takes the service's actual state. This runs even
                        // when the cache has no entry for its path.
                        if (playlistActive && isCurrent)
                        {
                            // isPlaying is tested before isPaused. If neither is true, the entry
                            // keeps its state: a current entry marked PLAYING while the service is
                            // stopped stays PLAYING, because the reset above skips the current
                            // item.
                            if (audio.audioService.isPlaying())
                            {
                                if (audio.audioService.isStreaming())
                                {
                                    audio.cacheService.setItemStatus(uri, CacheState.STREAMING);
                                    changed = true;
                                } else
                                {
                                    audio.cacheService.setItemStatus(uri, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else
                            if (audio.audioService.isPaused())
                            {
                                audio.cacheService.setItemStatus(uri, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else
            {
                // Without the player service, only the cached flags are checked and states are
                // left as they are.
                int size = audio.playlist.size();
                changed = false;
                for (int i = 0; i < size && !isCancelled(); i++)
                {
                    AudioItem item = audio.playlist.getItem(i);
                    if (item != null)
                    {
                        String uri = item.getUri();
                        // Same stale-flag rule as in the first loop. containsItem short-circuits
                        // before getItem is called.
                        if (audio.cacheService.containsItem(uri) && audio.cacheService.getItem(uri).isCached() && (!connected || !audio.isCached(uri)))
                        {
                            audio.cacheService.setItemComplete(uri, false);
                            changed = true;
                        }
                    }
                }
            }
        } else
        {
            changed = false;
        }
        // The result is true whenever a setter ran, even if it wrote the same value the entry
        // already had.
        return new Boolean(changed);
    }

    /**
     * Left empty, so a cancelled run never redraws. AsyncTask calls onCancelled instead of
     * onPostExecute once the task is cancelled.
     */
    protected final void onCancelled()
    {
    }

    protected final void onPostExecute(Object result)
    {
        // doInBackground always returns a non-null Boolean, so unboxing in the test below cannot
        // meet null.
        Boolean changed = (Boolean)result;
        // The list is refreshed only for a run that changed something and was not cancelled.
        if (!isCancelled() && changed)
        {
            // The adapter is null-checked because the screen may have no list adapter set.
            BaseAdapter baseadapter = (BaseAdapter)audio.getListAdapter();
            if (baseadapter != null)
            {
                baseadapter.notifyDataSetChanged();
            }
        }
    }
}
