/*
 * Reconciles the cache service's per-item records with the network state and with what the audio
 * service is playing. doInBackground reads owner.playlist, owner.audioService and
 * owner.audioCacheService off the main thread, and onPostExecute redraws the list only when any
 * record was written. With an audio service, each item goes through the completion check, then the
 * download and stale-playback rules, then the current-item state. Without one, only the completion
 * check runs.
 */
package com.meldetec.suaraorangbicaralucu;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Walks the owner's playlist off the main thread and syncs each cache entry with preferences and
 * playback. Returns whether any entry changed.
 */
final class Audio151688CacheSyncTask extends AsyncTask<Object, Object, Object> {
    /**
     * The caller must assign this before execute; no constructor sets it, and every method uses it
     * without a null check.
     */
    Audio151688 owner;
    @Override
    protected final Object doInBackground(Object[] args) {
        // Any write to the cache service sets this, even one that stores the value already held.
        // As a result, a current item that is playing makes every run report a change.
        boolean updates = false;

        if (this.owner.playlist == null || this.owner.audioCacheService == null) {
            // Nothing to refresh without both a playlist and the cache service.
        } else {

            // Both settings are read once per run, so a change during the walk takes effect on the
            // next run.
            boolean connected = NetworkUtil.isConnected();
            boolean autoDownload = NetworkUtil.isAutoDownloadEnabled();

            if (this.owner.audioService != null) {

                // usePlaylist is false when the service plays another list, so no item here counts
                // as current.
                boolean usePlaylist = this.owner.playlist.matches(this.owner.audioService.getPlaylist());
                // When the lists differ, track is AudioItem.empty(), and usePlaylist also guards
                // every current-item test below.
                AudioItem track = usePlaylist ? this.owner.audioService.getCurrentItem() : AudioItem.empty();
                int size = this.owner.playlist.size();

                // isCancelled is checked before each item so a cancel ends the walk early. Null
                // items are skipped.
                for (int idx = 0; idx < size && !isCancelled(); idx++) {
                    AudioItem item = this.owner.playlist.getItem(idx);
                    if (item == null) { continue; }
                    String key = item.getUri();
                    // isPlayItem is computed even when usePlaylist is false, but it is only used
                    // together with it.
                    boolean isPlayItem = item.matches(track);
                    if (this.owner.audioCacheService.containsItem(key)) {

                        // containsItem is checked first, so getItem is only asked for keys the
                        // cache holds.
                        CacheItem cacheItem = this.owner.audioCacheService.getItem(key);

                        // A complete entry is un-marked when offline or its file is gone.
                        // An entry with its file stays complete only while online.
                        if (cacheItem.isCached()) {

                            if (!connected || !Audio151688.isCached(this.owner, key)) {
                                this.owner.audioCacheService.setItemComplete(key, false);
                                updates = true;
                            }
                        }

                        CacheState itemState = cacheItem.getState();

                        // A queued item downloads only with auto-download on and a cacheable item
                        // that is not a live stream. Playing or streaming marks on any non-current
                        // item become STOPPED.
                        if (autoDownload && itemState == CacheState.QUEUED) {

                            if (item.isCacheable() && !item.getType().isLiveStream()) {
                                // The item's uri is the same key used above. Starting a download
                                // does not set updates, so it alone does not redraw the list.
                                this.owner.audioCacheService.downloadAudio(item.getUri(), false, false);
                            }
                        } else if (itemState == CacheState.PLAYING || itemState == CacheState.STREAMING) {
                            if (!usePlaylist || !isPlayItem) {
                                this.owner.audioCacheService.setItemStatus(key, CacheState.STOPPED);
                                updates = true;
                            }
                        }
                    }

                    // The current item then gets STREAMING, PLAYING or PAUSED. A stopped service
                    // leaves its state as it is.
                    if (usePlaylist && isPlayItem) {

                        // Streaming is tested inside the playing case, so a streaming item gets
                        // STREAMING rather than PLAYING.
                        if (this.owner.audioService.isPlaying()) {
                            if (this.owner.audioService.isStreaming()) {
                                this.owner.audioCacheService.setItemStatus(key, CacheState.STREAMING);
                                updates = true;
                            } else {
                                this.owner.audioCacheService.setItemStatus(key, CacheState.PLAYING);
                                updates = true;
                            }
                        } else if (this.owner.audioService.isPaused()) {
                            this.owner.audioCacheService.setItemStatus(key, CacheState.PAUSED);
                            updates = true;
                        }
                    }
                }
            } else {

                // Without the audio service only the completion rule applies, and no playback
                // states are touched.
                int size = this.owner.playlist.size();

                for (int idx = 0; idx < size && !isCancelled(); idx++) {
                    AudioItem track = this.owner.playlist.getItem(idx);
                    if (track == null) { continue; }
                    String key = track.getUri();
                    if (this.owner.audioCacheService.containsItem(key)) {
                        CacheItem fileCacheItem = this.owner.audioCacheService.getItem(key);

                        // This is the same rule as above: being offline or having no file un-marks
                        // a complete entry.
                        if (fileCacheItem.isCached()
                                && (!connected || !Audio151688.isCached(this.owner, key))) {
                            this.owner.audioCacheService.setItemComplete(key, false);
                            updates = true;
                        }
                    }

                }

            }
        }

        // The flag is boxed so onPostExecute can cast the Object result back to Boolean.
        return Boolean.valueOf(updates);
    }

    /**
     * The result is always a Boolean from doInBackground. The list is redrawn only when something
     * changed and the task was not cancelled.
     */
    protected final void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;

        // A cancelled task skips the redraw even if its walk found changes.
        if (!this.isCancelled() && changed.booleanValue()) {
            BaseAdapter listAdapter = (BaseAdapter) this.owner.getListAdapter();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Cancellation needs no cleanup here: the walk stops at its next isCancelled check and the
     * list is left as it is.
     */
    protected final void onCancelled() {
    }
}
