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
    protected final Object doInBackground(Object aobj[])
    {
        boolean flag9;
        // Without both a playlist and a cache service, nothing is checked and the result is false.
        if (audio.playlist != null && audio.cacheService != null)
        {
            // Connectivity is read once, so the whole pass uses one snapshot even if the network
            // changes midway.
            boolean flag = NetworkUtil.isConnected();
            boolean flag8 = NetworkUtil.isAutoDownloadEnabled();
            if (audio.audioService != null)
            {
                // The service's current item counts only when the service plays this same
                // playlist. Otherwise an empty item is compared instead.
                boolean flag1 = audio.playlist.matches(audio.audioService.getPlaylist());
                AudioItem audioitem = flag1 ? audio.audioService.getCurrentItem() : AudioItem.empty();
                int j = audio.playlist.size();
                flag9 = false;
                // Stops early on cancel, and changes already made stay in place.
                for (int i = 0; i < j && !isCancelled(); i++)
                {
                    AudioItem audioitem2 = audio.playlist.getItem(i);
                    if (audioitem2 != null)
                    {
                        String s1 = audioitem2.getUri();
                        boolean flag2 = audioitem2.matches(audioitem);
                        if (audio.cacheService.containsItem(s1))
                        {
                            CacheItem cacheitem = audio.cacheService.getItem(s1);
                            // A cached entry is marked uncached when offline, or when online and
                            // isCached is false for its path.
                            if (cacheitem.isCached() && (!flag || !audio.isCached(s1)))
                            {
                                audio.cacheService.setItemComplete(s1, false);
                                flag9 = true;
                            }
                            CacheState cachestate = cacheitem.getState();
                            // On Wi-Fi, a queued cacheable item gets
                            // a cache request when it is not a live stream.
                            if (flag8 && cachestate == CacheState.QUEUED)
                            {
                                if (audioitem2.isCacheable() && !audioitem2.getType().isLiveStream())
                                {
                                    audio.cacheService.downloadAudio(audioitem2.getUri(), false, false);
                                }
                            } else if ((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!flag1 || !flag2))
                            {
                                // A playing or streaming entry that is not the service's current
                                // item in this playlist is reset to stopped.
                                audio.cacheService.setItemStatus(s1, CacheState.STOPPED);
                                flag9 = true;
                            }
                        }
                        // The current item then takes the service's actual state. This runs even
                        // when the cache has no entry for its path.
                        if (flag1 && flag2)
                        {
                            if (audio.audioService.isPlaying())
                            {
                                if (audio.audioService.isStreaming())
                                {
                                    audio.cacheService.setItemStatus(s1, CacheState.STREAMING);
                                    flag9 = true;
                                } else
                                {
                                    audio.cacheService.setItemStatus(s1, CacheState.PLAYING);
                                    flag9 = true;
                                }
                            } else
                            if (audio.audioService.isPaused())
                            {
                                audio.cacheService.setItemStatus(s1, CacheState.PAUSED);
                                flag9 = true;
                            }
                        }
                    }
                }
            } else
            {
                // Without the player service, only the cached flags are checked and states are
                // left as they are.
                int j = audio.playlist.size();
                flag9 = false;
                for (int i = 0; i < j && !isCancelled(); i++)
                {
                    AudioItem audioitem2 = audio.playlist.getItem(i);
                    if (audioitem2 != null)
                    {
                        String s1 = audioitem2.getUri();
                        if (audio.cacheService.containsItem(s1) && audio.cacheService.getItem(s1).isCached() && (!flag || !audio.isCached(s1)))
                        {
                            audio.cacheService.setItemComplete(s1, false);
                            flag9 = true;
                        }
                    }
                }
            }
        } else
        {
            if (audio.playlist != null)
            {
                AudioCacheService audiocacheservice = audio.cacheService;
            }
            flag9 = false;
        }
        // The result is true whenever a setter ran, even if it wrote the same value the entry
        // already had.
        return new Boolean(flag9);
    }

    protected final void onCancelled()
    {
    }

    protected final void onPostExecute(Object obj)
    {
        Boolean boolean1 = (Boolean)obj;
        // The list is refreshed only for a run that changed something and was not cancelled.
        if (!isCancelled() && boolean1)
        {
            BaseAdapter baseadapter = (BaseAdapter)audio.getListAdapter();
            if (baseadapter != null)
            {
                baseadapter.notifyDataSetChanged();
            }
        }
    }
}
