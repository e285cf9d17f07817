package com.meldetec.suaraorangbicaralucu;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

/**
 * Background service that loads, expands and saves playlists and broadcasts
 * the result of each operation. The current status is kept in the shared
 * preferences so that other components can query it.
 */

public class Audio151688_PlaylistManager extends IntentService {

	/**
	 * Static so the loaded playlist outlives each service instance and is shared with other
	 * components in the process through getCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;			// currently loaded Playlist
	/**
	 * These fields are volatile because onStartCommand writes them on the main thread while
	 * onHandleIntent reads them on the worker thread.
	 */
	private volatile PlaylistStorage storage; 			// instance of PlaylistStorage
	private volatile PlaylistExpander expander; 		// instance of PlaylistExpander
	private volatile boolean cancelled;					// tells whether cancelled or not
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;	// current Playlist status

	/*
	 * Save current playlist
	 */
	private void savePlaylist(Playlist ep, String filename) {
		// An empty filename counts as missing. The error broadcast carries ERROR_SAVING because
		// the status is set before it is sent.
		if (ep == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		} else {
			setStatus(PlaylistStatus.SAVING);
			storage = new PlaylistStorage(ep);
			if (storage == null) {
				return;
			}
			try {
				storage.save(this, filename);
				setStatus(PlaylistStatus.SAVED);

				// broadcast by way of an intent
				final Intent intent = new Intent();
				// PLAYLIST_SAVED is only sent after write returns without an IOException, so it
				// always follows a SAVED status.
				intent.setAction("com.meldetec.suaraorangbicaralucu.Audio151688.PlaylistManager.broadcast.PLAYLIST_SAVED");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME", filename);
				sendBroadcast(intent);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
			
		}
	}

	/*
	 * Load current playlist
	 */
	private Playlist loadPlaylist(String filename, long maxage) {
		// Returns null when the file is stale, missing or unreadable. The status it leaves (STALE,
		// NOT_FOUND, ERROR_LOADING) tells which.
		Playlist ep = null;
		
		// create new instance of PlaylistStorage
		storage = new PlaylistStorage();
		if (storage == null) {
			return ep;
		}
		// open the storage and read it unless it is older than maxage
		try {
			// The time is read before open, so the time spent opening does not count toward the
			// age.
			long now = (new Date()).getTime();
			storage.open(this, filename);
			if (!storage.isCancelled() && !storage.isFailed()) {
				long age = now - storage.timestamp;
				// A maxage of zero or less turns off the age check. A timestamp in the future
				// (negative age) counts as stale. With maxage 86400000 and a file written 25 hours
				// ago, age is 90000000, so the file is STALE and is not read.
				if (maxage > 0 && (age < 0 || age > maxage)) {
					setStatus(PlaylistStatus.STALE);
				} else {
					ep = storage.getPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
				}
			}

		} catch (FileNotFoundException fnfe) {
			setStatus(PlaylistStatus.NOT_FOUND);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}

		return ep;
	}

	/*
	 * Get current playlist
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/*
	 * Set current playlist
	 */
	static void setCurrentPlaylist(Playlist ep) {
		currentPlaylist = ep;
	}

	/*
	 * Get current status
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		// Falls back to UNKNOWN when no status was ever written. valueOf throws
		// IllegalArgumentException if the stored text is not a PlaylistStatus name.
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context
				.getSharedPreferences("com.meldetec.suaraorangbicaralucu.Audio151688.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS")) {
			String name = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
			status = PlaylistStatus.valueOf(name);
		}
		return status;
	}

	/*
	 * Tell if status is set to EXPANDING
	 */
	static boolean isExpanding(ContextWrapper context) {
		// Reads the last persisted status, which stays in the preferences after the service stops.
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.EXPANDING;
	}

	/*
	 * Tell if status is set to EXPANDING or LOADING
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.LOADING
				|| status == PlaylistStatus.EXPANDING;
	}

	/*
	 * Tell if status is set to EXPANDING or SAVING
	 */
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.SAVING
				|| status == PlaylistStatus.EXPANDING;
	}

	/**
	 * <p>
	 * Constructor
	 * </p>
	 */
	public Audio151688_PlaylistManager() {
		super("Audio151688_PlaylistManager");
	}

	/**
	 * <p>
	 * Lifecycle method called when the service is created.
	 * </p>
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * <p>
	 * Lifecycle method called when the service is destroyed. Cancels any
	 * running load or expansion (a running save is left to finish).
	 * </p>
	 */
	@Override
	public void onDestroy() {
		if (status != PlaylistStatus.SAVING && storage != null) {
			if (storage.isLoading() || storage.isSaving()) {
				storage.state = CancelReason.CANCELLED;
			}
		}
		if (expander != null && (expander.isRunning() || expander.isPending())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent workIntent) {
		String action = null;

		if (workIntent != null) {
			action = workIntent.getAction();
			// load action
			if ("com.meldetec.suaraorangbicaralucu.Audio151688.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);

				final String filename = workIntent.getStringExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME");
				// 86400000 ms is 24 hours, used when the caller sends no max age.
				final long maxage = workIntent.getLongExtra(
						"com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.MAX_AGE_MILLISECS",	86400000L);

				// bad filename sent in
				if(filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {	// load the file
					
					// A storage that is still busy after loadPlaylist returns is reported as a
					// cancelled load, not as a missing file.
					Playlist pl = loadPlaylist(filename, maxage);
					// If we were cancelled, report it as an error.
					if (cancelled
							|| (storage != null && storage.isCancelled())
							|| (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (pl != null) { // If we successfully loaded the
												// file, broadcast an intent.
						if (pl != null) {
							final Intent loaded = new Intent();
							loaded.setAction("com.meldetec.suaraorangbicaralucu.Audio151688.PlaylistManager.broadcast.PLAYLIST_LOADED");
							loaded.addCategory(Intent.CATEGORY_DEFAULT);
							// Set before the broadcast so receivers that call getCurrentPlaylist
							// get the new playlist.
							setCurrentPlaylist(pl);
							loaded.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(loaded);
						}
					} else { // Otherwise, broadcast the fact that we were
								// unable to load the file.
						final Intent loaded = new Intent();
						loaded.setAction("com.meldetec.suaraorangbicaralucu.Audio151688.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						loaded.addCategory(Intent.CATEGORY_DEFAULT);
						// Carries the status loadPlaylist left, so receivers can tell a stale file
						// from a missing or unreadable one.
						loaded.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.STATUS", status.name());
						loaded.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(loaded);
					}
			
				}
			} else if ("com.meldetec.suaraorangbicaralucu.Audio151688.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist pl = getCurrentPlaylist();
				if (pl != null) {
					String id = pl.getId();
					
					// read in extra values
					final int paths = 	workIntent.getIntExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILES_RES_ID", 		0);
					final int titles = 	workIntent.getIntExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.TITLES_RES_ID", 		0);
					final int descs = 	workIntent.getIntExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int ttypes = 	workIntent.getIntExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.TRACK_TYPES_RES_ID", 		0);
					final String filename = workIntent.getStringExtra(
							"com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME");
					// A null filename passes this test. With the save flag set, savePlaylist then
					// reports ERROR_SAVING after the EXPANDED broadcast.
					final boolean save = !"".equals(filename)
							&& workIntent.getBooleanExtra(
									"com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
									false);

					Playlist expanded = null;

					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, pl.getId());
					} else if (pl != null) {
						Resources res = getResources();
						if (res != null) {
							// Kept in a field so that onStartCommand and onDestroy can cancel it
							// while build is running.
							expander = new PlaylistExpander(pl.getId(), pl.getName());
							if (expander != null) {
								// read in the string arrays from resources
								String[] files = 	res.getStringArray(paths);
								String[] titls = 	res.getStringArray(titles);
								String[] descr = 	res.getStringArray(descs);
								String[] mediat = 	res.getStringArray(ttypes);
							
								// populate the expander and build the expanded playlist
								expanded = expander
										.setOwner(pl.getOwner())
										.setBuildMode(pl.getBuildMode())
										.setPlayMode(pl.getPlayMode())
										.setRepeatMode(pl.getRepeatMode())
										.withExpandedTracks(files, titls, descr, mediat)
										.build();
							}
						}
					}

					// If we were cancelled, report it as an error.
					// A cancel seen before the build has already been reported above.
					if (status != PlaylistStatus.CANCELLED_EXPANDING && expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, id);
					} else if (expanded != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (expanded != null) {
							final Intent loaded = new Intent();
							loaded.setAction("com.meldetec.suaraorangbicaralucu.Audio151688.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							loaded.addCategory(Intent.CATEGORY_DEFAULT);
							setCurrentPlaylist(expanded);
							loaded.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.PLAYLIST_ID", expanded.getId());
							sendBroadcast(loaded);
						}
						// Runs after the EXPANDED broadcast, so the status then moves on to SAVING
						// and then SAVED or ERROR_SAVING.
						if (save) {
							savePlaylist(expanded, filename);
						}
					} else if (status != PlaylistStatus.CANCELLED_EXPANDING) {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, id);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} 
			
			else if ("com.meldetec.suaraorangbicaralucu.Audio151688.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(getCurrentPlaylist(), workIntent
						.getStringExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME"));
			} else if ("com.meldetec.suaraorangbicaralucu.Audio151688.PlaylistManager.action.CANCEL".equals(action)) {
				// no need to do anything; onStartCommand will handle it.
			}
		}
	}

	/*
	 * Broadcast an error intent carrying the current status.
	 */
	private void broadcastError(String filename, String id) {
		final Intent intent = new Intent();
		intent.setAction("com.meldetec.suaraorangbicaralucu.Audio151688.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Sends whatever status was last set, so every caller sets the status first.
		intent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.STATUS", status.name());
		
		// include the filename, if any
		if(filename != null) {
			intent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME", filename);
		}
		
		// include the playlist id, if any
		if(id != null) {
			intent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.PLAYLIST_ID", id);
		}
		sendBroadcast(intent);
	}
	
	/*
	 * Set the playlist status and store it in the preference file.
	 */
	private void setStatus(PlaylistStatus status) {
		// set the status
		this.status = status;
		
		// read in existing shared preferences
		SharedPreferences prefs = getSharedPreferences("com.meldetec.suaraorangbicaralucu.Audio151688.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs == null) {
			return;
		} else {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				// commit writes synchronously, so getStatus sees the new value before the
				// broadcast that follows it.
				editor.commit();
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// IntentService calls this on the main thread for each start, but handles intents one at a
		// time on a worker thread. Handling CANCEL here lets it reach a job that is already
		// running.
		String action = intent == null ? null : intent.getAction();
		// cancel loading/expansion
		if ("com.meldetec.suaraorangbicaralucu.Audio151688.PlaylistManager.action.CANCEL".equals(action)) {
			cancelled = true;
			if (storage != null) {
				storage.state = CancelReason.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			// Stopping the service ends its work queue, so intents still waiting are never
			// handled.
			stopSelf();
		}
		// The CANCEL intent is still queued here. onHandleIntent ignores it.
		return super.onStartCommand(intent, flags, startId);
	}

}
