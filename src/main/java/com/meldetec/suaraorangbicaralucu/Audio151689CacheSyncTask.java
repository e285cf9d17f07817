/*
 * Background pass over the owner's playlist that reconciles each item's entry in the cache
 * service. With the audio service bound, it clears availability that no longer holds, starts
 * queued downloads, stops stale PLAYING or STREAMING entries and writes the current item's live
 * state. Without that service, only availability is checked. doInBackground reports whether
 * anything changed, and onPostExecute then redraws the list on the UI thread.
 */
package com.meldetec.suaraorangbicaralucu;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Brings the cache states of the playlist items in line with the
 * network and the player; the list is redrawn if anything changed.
 */
final class Audio151689CacheSyncTask extends AsyncTask {

    /**
     * There is no constructor, so this must be assigned before execute(). doInBackground
     * dereferences it at once.
     */
    Audio151689 activity;

    @Override
    protected final Object doInBackground(Object params[]) {
        // Returning false, never null, matters because onPostExecute unboxes the result.
        if (activity.playlist == null || activity.cacheService == null) {
            return new Boolean(false);
        }
        // Network state is read once per pass, so a change during the loop only shows on the next
        // run.
        boolean online = NetworkUtil.isConnected();
        boolean downloadAllowed = NetworkUtil.isAutoDownloadEnabled();
        if (activity.audioService != null) {
            // The service's current item only counts when the service holds this playlist.
            // Otherwise AudioItem.empty() is compared against.
            boolean ownPlaylist = activity.playlist.matches(activity.audioService.getPlaylist());
            AudioItem current = null;
            if (ownPlaylist) {
                current = activity.audioService.getCurrentItem();
            } else {
                current = AudioItem.empty();
            }
            boolean changed = false;
            // The size is read once, so items added during the pass wait for the next run.
            int count = activity.playlist.size();
            int index = 0;
            do {
                // Cancellation is checked per item. Changes already made stay, and after a cancel
                // AsyncTask calls onCancelled instead of onPostExecute.
                if (index >= count || isCancelled()) {
                    break;
                }
                AudioItem item = activity.playlist.getItem(index);
                // Null items are skipped entirely.
                if (item != null) {
                    String id = item.getUri();
                    boolean isCurrent = item.matches(current);
                    // Items with no cache entry skip these checks but can still get a live state
                    // below, because that block sits outside this test.
                    if (activity.cacheService.containsItem(id)) {
                        CacheItem cached = activity.cacheService.getItem(id);
                        // Availability is cleared unless the device is online and the item's file
                        // is cached.
                        if (cached.isCached() && !(online && Audio151689.isCached(activity, id))) {
                            activity.cacheService.setItemComplete(id, false);
                            changed = true;
                        }
                        CacheState state = cached.getState();
                        // A queued item starts downloading only when downloads are allowed and the
                        // item is cacheable and not a live stream.
                        if (downloadAllowed && state == CacheState.QUEUED) {
                            if (item.isCacheable() && !item.getType().isLiveStream()) {
                                activity.cacheService.downloadAudio(item.getUri(), false, false);
                            }
                        } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!ownPlaylist || !isCurrent)) {
                            activity.cacheService.setItemStatus(id, CacheState.STOPPED);
                            changed = true;
                        }
                    }
                    // The current item always gets its live state. changed is set even if the
                    // state was already the same, so every pass redraws while playing or paused.
                    if (ownPlaylist && isCurrent) {
                        // When the service is neither playing nor paused, the current item's
                        // status is not written here.
                        if (activity.audioService.isPlaying()) {
                            if (activity.audioService.isStreaming()) {
                                activity.cacheService.setItemStatus(id, CacheState.STREAMING);
                                changed = true;
                            } else {
                                activity.cacheService.setItemStatus(id, CacheState.PLAYING);
                                changed = true;
                            }
                        } else if (activity.audioService.isPaused()) {
                            activity.cacheService.setItemStatus(id, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
                index++;
            } while (true);
            Boolean result = new Boolean(changed);
            return result;
        }
        // Without the player service, only availability is refreshed and cache states are left
        // untouched.
        boolean changed = false;
        int count = activity.playlist.size();
        int index = 0;
        do {
            if (index >= count || isCancelled()) {
                Boolean result = new Boolean(changed);
                return result;
            }
            AudioItem item = activity.playlist.getItem(index);
            if (item != null) {
                String id = item.getUri();
                if (activity.cacheService.containsItem(id)) {
                    CacheItem cached = activity.cacheService.getItem(id);
                    if (cached.isCached() && !(online && Audio151689.isCached(activity, id))) {
                        activity.cacheService.setItemComplete(id, false);
                        changed = true;
                    }
                }
            }
            index++;
        } while (true);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The cast and unboxing rely on doInBackground never returning null.
        Boolean changed = (Boolean) result;
        // A cancelled task never redraws, even if it already changed items.
        if (!isCancelled() && changed.booleanValue()) {
            // The redraw happens here rather than in doInBackground, because AsyncTask runs
            // onPostExecute on the UI thread.
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
