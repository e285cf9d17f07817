/*
 * Reconciles the cache service's per-item records with the activity's playlist and the audio
 * service, off the UI thread. doInBackground walks the playlist, marks cached entries incomplete
 * unless the device is online and the activity reports the item cached, and starts queued
 * downloads when auto-download is on. It also rewrites playback states so that only the current
 * track shows STREAMING, PLAYING or PAUSED. It returns whether any record changed, and
 * onPostExecute refreshes the list adapter only in that case. The activity field is not assigned
 * here and is dereferenced unchecked, so it must be set before execute.
 */
package com.meldetec.suaraorangbicaralucu;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Audio151683CacheSyncTask extends AsyncTask<Object, Object, Object> {
    Audio151683 activity;

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean changed = false;
        // With no playlist or no bound cache service there is nothing to reconcile, and the result
        // is false.
        if (this.activity.playlist == null || this.activity.cacheService == null) {
            changed = false;
        } else {
            boolean online = NetworkUtil.isConnected();
            boolean autoDownload = NetworkUtil.isAutoDownloadEnabled();
            String id;
            boolean playingCurrent;
            CacheItem item;
            CacheState state;
            // When the audio service's playlist does not match, currentItem is AudioItem.empty().
            // isCurrent is only acted on together with playingCurrent, so in that case no item
            // receives a current-track status.
            if (this.activity.audioService != null) {
                AudioItem currentItem;
                Playlist playingPlaylist = this.activity.audioService.getPlaylist();
                playingCurrent = this.activity.playlist.matches(playingPlaylist);
                if (playingCurrent) {
                    currentItem = this.activity.audioService.getCurrentItem();
                } else {
                    currentItem = AudioItem.empty();
                }
                int count = this.activity.playlist.size();
                // isCancelled is checked before each item, so a cancelled task stops partway
                // without finishing the pass.
                for (int i = 0; i < count && !isCancelled(); i++) {
                    boolean isCurrent;
                    AudioItem listItem = this.activity.playlist.getItem(i);
                    // Null playlist entries are skipped.
                    if (listItem != null) {
                        id = listItem.getUri();
                        isCurrent = listItem.matches(currentItem);
                        if (this.activity.cacheService.containsItem(id)) {
                            item = this.activity.cacheService.getItem(id);
                            // When item.isCached() is true, the entry is passed to setItemComplete(id, false). The
                            // exception is an online device with the item's file cached.
                            if (item.isCached() && !(online && Audio151683.isCached(this.activity, id))) {
                                this.activity.cacheService.setItemComplete(id, false);
                                changed = true;
                            }
                            state = item.getState();
                            // On Wi-Fi, QUEUED entries take this branch. Otherwise
                            // PLAYING or STREAMING entries that are not the current track become
                            // STOPPED.
                            if (autoDownload && state == CacheState.QUEUED) {
                                // A download is requested only for cacheable items that are not
                                // live streams.
                                if (listItem.isCacheable()) {
                                    if (!listItem.getType().isLiveStream()) {
                                        this.activity.cacheService.downloadAudio(listItem.getUri(), false, false);
                                    }
                                }
                            } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!playingCurrent || !isCurrent)) {
                                this.activity.cacheService.setItemStatus(id, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // Runs for the current item even when it has no cache entry yet. The state
                        // comes from the service: STREAMING or PLAYING while isPlaying() is true,
                        // PAUSED when isPaused() is true.
                        if (playingCurrent && isCurrent) {
                            // If the service is neither playing nor paused, the current item's
                            // status is left unchanged.
                            if (this.activity.audioService.isPlaying()) {
                                if (this.activity.audioService.isStreaming()) {
                                    this.activity.cacheService.setItemStatus(id, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    this.activity.cacheService.setItemStatus(id, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (this.activity.audioService.isPaused()) {
                                this.activity.cacheService.setItemStatus(id, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // With no audio service, no track can be current, so only the incomplete-marking
                // pass runs and no playback status is rewritten.
                changed = false;
                int count = this.activity.playlist.size();
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem listItem = this.activity.playlist.getItem(i);
                    if (listItem != null) {
                        id = listItem.getUri();
                        if (this.activity.cacheService.containsItem(id) && this.activity.cacheService.getItem(id).isCached()
                                && !(online && Audio151683.isCached(this.activity, id))) {
                            this.activity.cacheService.setItemComplete(id, false);
                            changed = true;
                        }
                    }
                }
            }
        }
        // The flag is boxed because the task's result type is Object, and onPostExecute casts it
        // back.
        return new Boolean(changed);
    }

    /**
     * Cancellation needs no cleanup. The result is dropped and the adapter is not refreshed.
     */
    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The adapter is refreshed only if something changed and the task was not cancelled.
        if (!isCancelled() && ((Boolean) result).booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
