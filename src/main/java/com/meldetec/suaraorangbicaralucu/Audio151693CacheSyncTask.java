/*
 * Runs as an AsyncTask over the activity's playlist and compares each entry with the
 * AudioCacheService record under its URI. When the playback service is bound, it clears stale
 * cached flags, starts queued downloads, stops stale playing or streaming marks and copies the
 * service state onto the current item; without that service only the cached flags are checked.
 * doInBackground returns a Boolean that says whether any entry was written. onPostExecute uses it
 * on the UI thread to redraw the list adapter, unless the task was cancelled.
 */
package com.meldetec.suaraorangbicaralucu;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass that reconciles the cache entries of the playlist with the settings, the files
 * on disk and the playback service. Returns true when the list needs redrawing.
 */
final class Audio151693CacheSyncTask extends AsyncTask {

    @Override
	protected final Object doInBackground(Object[] args) {

		// Set whenever a status or completion flag is written; starting a download alone does not
		// set it.
		boolean requiresUpdate = false;

		// Returns false, so no redraw, until both the playlist and the cache service exist.
		if (activity.playlist == null || activity.cacheService == null) {

			return new Boolean(requiresUpdate);

		}

		// Both settings are read once per pass, so a change partway through is seen only on the
		// next run.
		boolean connected = NetworkUtil.isConnected();
		boolean autoDownload = NetworkUtil.isAutoDownloadEnabled();

		if (activity.audioService != null ) {

			final int size = activity.playlist.size();

			// The current item is only taken when the service plays this same playlist; otherwise
			// AudioItem.empty() is what entries are matched against.
			boolean playlistActive = activity.playlist.matches(activity.audioService.getPlaylist());
			final AudioItem item = playlistActive ? activity.audioService.getCurrentItem() : AudioItem.empty();

			// Cancelling stops the loop early, but changes already made to entries stay.
			for (int i = 0; i < size && !isCancelled(); i++) {

				final AudioItem entry = activity.playlist.getItem(i);

				if (entry != null) {

					String key = entry.getUri();
					// isCurrent only takes effect together with playlistActive in the checks
					// below.
					boolean isCurrent = entry.matches(item);

					if ( activity.cacheService.containsItem(key) )  {

                        CacheItem cacheItem = activity.cacheService.getItem(key);
                        
						// a cached entry is dropped unless online and its file is still there
						if ( cacheItem.isCached() ) {

							if ( !connected || !activity.hasCachedFile(key) ) {

								activity.cacheService.setItemComplete(key, false);

								requiresUpdate = true;

							}

						}

                    	final CacheState state = cacheItem.getState();

                    	// A queued entry is downloaded only with auto-download on and a cacheable
                    	// item that is not a live stream.
                    	if ( autoDownload && state == CacheState.QUEUED ) {

							if ( entry.isCacheable() ) {

								if ( !entry.getType().isLiveStream() ) {
									activity.cacheService.downloadAudio(entry.getUri(), false, false);
								}

							}

						} else if ( state == CacheState.PLAYING ||  state == CacheState.STREAMING ) {
							
							// An entry still marked playing or streaming is set to stopped unless
							// it is the current item of this playlist.
							if ( !playlistActive || !isCurrent ) {
								
								activity.cacheService.setItemStatus(key, CacheState.STOPPED);
								requiresUpdate = true;
								
							}

						}

					}

					// The current item takes the service state, streaming or playing or paused.
					// When the service is neither playing nor paused, the state is left alone.
					if ( playlistActive && isCurrent ) {

					    // This part runs even when the entry has no cache record, and
					    // setItemStatus is still called with its key. While the service plays or
					    // pauses this playlist, every pass writes a state and so reports that the
					    // list needs redrawing.
					    if ( activity.audioService.isPlaying() ) {

							if ( activity.audioService.isStreaming() ) {
								activity.cacheService.setItemStatus(key, CacheState.STREAMING);
								requiresUpdate = true;
							} else  {
								activity.cacheService.setItemStatus(key, CacheState.PLAYING);
								requiresUpdate = true;
							}

						} else if ( activity.audioService.isPaused() ) {

							activity.cacheService.setItemStatus(key, CacheState.PAUSED);
							requiresUpdate = true;

						} 

					} 

				}

			}

		} else {

			// Without the playback service only the cached flags are checked, and the states stay
			// untouched.
			final int size = activity.playlist.size();

			// This is the same cancellable loop as above, with the record check and the cached
			// check joined into one condition.
			for (int i = 0; i < size && !isCancelled(); i++) {

				final AudioItem entry = activity.playlist.getItem(i);

				if (entry != null) {

					String key = entry.getUri();

					if ( activity.cacheService.containsItem(key) && activity.cacheService.getItem(key).isCached() ) {

						if ( !connected || !activity.hasCachedFile(key) ) {

							activity.cacheService.setItemComplete(key, false);
							requiresUpdate = true;

						}

					}

				}

			}

		}

		return new Boolean(requiresUpdate);

	}

	@Override
	protected final void onCancelled() {

	}

	@Override
	protected final void onPostExecute(Object result) {

		Boolean requiresUpdate = (Boolean)result;

		// If the task was cancelled, the redraw is skipped even when entries were already changed.
		if ( !isCancelled() ) {

			// Touches the adapter only if the pass changed an entry.
			if ( requiresUpdate ) {

				BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();

				if ( adapter != null ) {
					adapter.notifyDataSetChanged();
				}

			}

		}

	}

	/**
	 * There is no constructor, so whoever creates the task must set this field before execute;
	 * doInBackground dereferences it at once.
	 */
	Audio151693 activity;
	
}
