/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports each outcome as a broadcast. The playlist being worked on is held in a static field,
 * so LOAD fills it, EXPAND reads it and replaces it with the expanded result, and SAVE writes it
 * to a file. Every status change is also written to a private preferences file, so the static
 * query methods can read the latest status without a reference to the service. A CANCEL request is
 * caught in onStartCommand on the main thread. It sets flags that the worker checks after a load
 * or a build finishes.
 */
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

public class Audio151689_PlaylistManager extends IntentService {

	/**
	 * Static, so a playlist loaded by one request stays available to later EXPAND and SAVE
	 * requests and to callers of getCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Replaced on every load or save, so onStartCommand and onDestroy can only cancel the most
	 * recent storage operation.
	 */
	private volatile PlaylistStorage storage;
	private volatile PlaylistExpander expander;
	/**
	 * Set on the main thread by a CANCEL request and read on the worker thread; volatile makes the
	 * write visible there.
	 */
	private volatile boolean cancelled;
	/**
	 * Kept in memory as well as in preferences, because broadcastError and the NOT_LOADED
	 * broadcast read this field, not the stored value.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * A null or empty filename, or no playlist, gives ERROR_SAVING with no write. Otherwise SAVING
	 * is set, then SAVED plus a PLAYLIST_SAVED broadcast on success, or ERROR_SAVING plus an error
	 * broadcast on IOException.
	 */
	private void savePlaylist(Playlist ep, String filename) {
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
				final Intent intent = new Intent();
				intent.setAction("com.meldetec.suaraorangbicaralucu.Audio151689.PlaylistManager.broadcast.PLAYLIST_SAVED");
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

	/**
	 * Returns the playlist only when the file opens and is fresh enough. Any other case returns
	 * null and leaves a status that explains why, such as STALE or NOT_FOUND.
	 */
	private Playlist loadPlaylist(String filename, long maxage) {
		Playlist ep = null;
		storage = new PlaylistStorage();
		if (storage == null) {
			return ep;
		}
		try {
			// The clock is read before the open, so the time spent reading the file does not count
			// toward the file's age.
			long now = (new Date()).getTime();
			storage.open(this, filename);
			if (!storage.isCancelled() && !storage.isFailed()) {
				long age = now - storage.timestamp;
				// With now 10000 and timestamp 4000, the age is 6000, so a maxage of 5000 gives
				// STALE. A maxage of 0 or less skips the check and always loads. A timestamp later
				// than now gives a negative age, which is treated as stale.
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

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist ep) {
		currentPlaylist = ep;
	}

	/**
	 * Reads the status left by the last setStatus call and falls back to UNKNOWN when none has
	 * been stored yet.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context
				.getSharedPreferences("com.meldetec.suaraorangbicaralucu.Audio151689.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS")) {
			String name = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
			// A stored name that matches no PlaylistStatus constant makes valueOf throw
			// IllegalArgumentException.
			status = PlaylistStatus.valueOf(name);
		}
		return status;
	}

	static boolean isExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.LOADING
				|| status == PlaylistStatus.EXPANDING;
	}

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
	public Audio151689_PlaylistManager() {
		super("Audio151689_PlaylistManager");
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
		// Storage is skipped while SAVING so that a write in progress is not cut off. The expander
		// is cancelled only if it is still running or pending.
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
			if ("com.meldetec.suaraorangbicaralucu.Audio151689.PlaylistManager.action.LOAD".equals(action)) {
				// LOADING is stored first, so isLoadingOrExpanding reports true while the file is
				// read.
				setStatus(PlaylistStatus.LOADING);

				final String filename = workIntent.getStringExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME");
				// The default of 86400000 ms is 24 × 60 × 60 × 1000, one day.
				final long maxage = workIntent.getLongExtra(
						"com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.MAX_AGE_MILLISECS",	86400000L);

				// bad filename sent in
				if(filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					// A cancel outranks success. Even a playlist that loaded fully is dropped and
					// reported as CANCELLED_LOADING if any cancel flag is set by now.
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
							loaded.setAction("com.meldetec.suaraorangbicaralucu.Audio151689.PlaylistManager.broadcast.PLAYLIST_LOADED");
							loaded.addCategory(Intent.CATEGORY_DEFAULT);
							setCurrentPlaylist(pl);
							loaded.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(loaded);
						}
					} else { // Otherwise, broadcast the fact that we were
								// unable to load the file.
						final Intent loaded = new Intent();
						// The STATUS extra carries whatever loadPlaylist left, for example STALE
						// or NOT_FOUND, so receivers can tell why nothing was loaded.
						loaded.setAction("com.meldetec.suaraorangbicaralucu.Audio151689.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						loaded.addCategory(Intent.CATEGORY_DEFAULT);
						loaded.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.STATUS", status.name());
						loaded.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(loaded);
					}
				}
			} else if ("com.meldetec.suaraorangbicaralucu.Audio151689.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist pl = getCurrentPlaylist();
				if (pl != null) {
					String id = pl.getId();
					
					final int paths = 	workIntent.getIntExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILES_RES_ID", 		0);
					final int titles = 	workIntent.getIntExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.TITLES_RES_ID", 		0);
					final int descs = 	workIntent.getIntExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 	0);
					final int ttypes = 	workIntent.getIntExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.TRACK_TYPES_RES_ID", 		0);
					final String filename = workIntent.getStringExtra(
							"com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME");
					// Only the empty string is excluded here. A null filename still allows a save,
					// which savePlaylist then turns into ERROR_SAVING.
					final boolean save = !"".equals(filename)
							&& workIntent.getBooleanExtra(
									"com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
									false);

					Playlist expanded = null;

					// A cancel that arrived before the build is reported here. The later checks
					// test for CANCELLED_EXPANDING so the error is not sent twice.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, pl.getId());
					} else if (pl != null) {
						Resources res = getResources();
						if (res != null) {
							expander = new PlaylistExpander(pl.getId(), pl.getName());
							if (expander != null) {
								String[] files = 	res.getStringArray(paths);
								String[] titls = 	res.getStringArray(titles);
								String[] descr = 	res.getStringArray(descs);
								String[] mediat = 	res.getStringArray(ttypes);
							
								// The expanded playlist copies the owner and the build, play and
								// repeat modes of the current playlist, and takes its tracks from
								// the four resource arrays.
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
							loaded.setAction("com.meldetec.suaraorangbicaralucu.Audio151689.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							loaded.addCategory(Intent.CATEGORY_DEFAULT);
							// The expanded playlist replaces the loaded one, so a later SAVE
							// request writes the expanded version.
							setCurrentPlaylist(expanded);
							loaded.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.PLAYLIST_ID", expanded.getId());
							sendBroadcast(loaded);
						}
						if (save) {
							// Runs after the EXPANDED broadcast, so receivers hear of the
							// expansion before the save status changes to SAVING and then SAVED or
							// ERROR_SAVING.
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
			
			else if ("com.meldetec.suaraorangbicaralucu.Audio151689.PlaylistManager.action.SAVE".equals(action)) {
				// savePlaylist sets SAVING again or overwrites it with ERROR_SAVING at once,
				// depending on its input checks.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(getCurrentPlaylist(), workIntent
						.getStringExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME"));
			} else if ("com.meldetec.suaraorangbicaralucu.Audio151689.PlaylistManager.action.CANCEL".equals(action)) {
				// no need to do anything; onStartCommand will handle it.
			}
		}
	}

	/**
	 * Callers must call setStatus before this, because the STATUS extra is read from the status
	 * field.
	 */
	private void broadcastError(String filename, String id) {
		final Intent intent = new Intent();
		intent.setAction("com.meldetec.suaraorangbicaralucu.Audio151689.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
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
	
	/**
	 * commit() writes to disk before it returns, so getStatus called from another component sees
	 * the new value as soon as this method finishes.
	 */
	private void setStatus(PlaylistStatus status) {
		// set the status
		this.status = status;
		
		// store the status in the shared preferences
		SharedPreferences prefs = getSharedPreferences("com.meldetec.suaraorangbicaralucu.Audio151689.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs == null) {
			return;
		} else {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}

	/**
	 * CANCEL is handled here, not in onHandleIntent, because the worker thread is busy with the
	 * current request. The flags are set on the main thread so the running request can see them.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		if ("com.meldetec.suaraorangbicaralucu.Audio151689.PlaylistManager.action.CANCEL".equals(action)) {
			cancelled = true;
			if (storage != null) {
				storage.state = CancelReason.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			// Stopping leads to onDestroy, which cancels any remaining running storage or expander
			// work.
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
