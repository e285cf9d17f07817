/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports each outcome as an implicit broadcast whose action carries this class's prefix.
 * Progress is persisted to private SharedPreferences through setStatus, so other components can
 * poll it with the static getStatus helpers without binding. The static currentPlaylist links the
 * steps: a successful LOAD or EXPAND replaces it, and EXPAND and SAVE read it, so a load or
 * setCurrentPlaylist call must come first. CANCEL is handled in onStartCommand on the main thread,
 * so it can reach work already running in onHandleIntent.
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

public class Audio151685_PlaylistManager extends IntentService {

	private static final String ACTION_LOAD = "com.meldetec.suaraorangbicaralucu.Audio151685.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND = "com.meldetec.suaraorangbicaralucu.Audio151685.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE = "com.meldetec.suaraorangbicaralucu.Audio151685.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "com.meldetec.suaraorangbicaralucu.Audio151685.PlaylistManager.action.CANCEL";

    /**
     * Last status set by this instance; broadcasts read this field, while getStatus reads the
     * persisted copy.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile PlaylistStorage store;
    private volatile PlaylistExpander expander;
    /**
     * Set only by a CANCEL intent and never cleared in this class, so every later LOAD or EXPAND
     * handled by this instance reports cancellation.
     */
    private volatile boolean cancelled;
    private static final String PREF_NAME = "com.meldetec.suaraorangbicaralucu.Audio151685.PlaylistManager";
    private static final String PREF_KEY_STATUS = "STATUS";

    /**
     * Shared by all instances and by callers of the static accessors; LOAD and EXPAND replace it
     * on success.
     */
    private static Playlist currentPlaylist;

	public Audio151685_PlaylistManager() {
		super("Audio151685_PlaylistManager");
	}

    /**
     * Falls back to UNKNOWN when no status was ever stored; a stored name that is not a
     * PlaylistStatus constant makes Enum.valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus retVal = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains(PREF_KEY_STATUS)) {
            retVal = Enum.valueOf(PlaylistStatus.class,prefs.getString(PREF_KEY_STATUS,PlaylistStatus.UNKNOWN.name()));
        }
        return retVal;
    }

    /**
     * Sets the field first, then persists the name with commit, which writes synchronously, so a
     * getStatus call made after this returns sees the new value. broadcastError reads the field,
     * so callers must set the status before broadcasting.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        SharedPreferences prefs = getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PREF_KEY_STATUS,newStatus.name());
	            editor.commit();
            }
        }
    }

	static boolean isExpanding(ContextWrapper context) {
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus playlistStatus = getStatus(context);
		return playlistStatus == PlaylistStatus.LOADING || 
				playlistStatus == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus playlistStatus = getStatus(context);
		return playlistStatus == PlaylistStatus.SAVING || 
				playlistStatus == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }
	
	@Override
	public void onDestroy() {
        // While status is SAVING the store is left alone, so tearing down the service does not
        // flag an in-progress save as cancelled; an expander still pending or running is cancelled
        // either way.
        if (status != PlaylistStatus.SAVING && store != null && (store.isLoading() || store.isSaving())) {
            store.state = CancelReason.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread before the intent is queued, so a cancel can reach store and
		// expander while onHandleIntent is still busy with an earlier request.
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (store != null) {
					store.state = CancelReason.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				stopSelf();
			}
		}
		// The cancel intent is still queued; onHandleIntent matches no branch for it and does
		// nothing.
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Returns null unless the file opened without being cancelled or failing and is fresh enough;
	 * the status then shows why (STALE, NOT_FOUND, ERROR_LOADING), or stays LOADING when the store
	 * was cancelled or failed.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		Playlist playlist = null;
		if ((store = new PlaylistStorage()) != null) {
			try {
				long dtNow = System.currentTimeMillis();
				store.open(this,filename);
				if (!store.isCancelled() && !store.isFailed()) {
					long age = dtNow - store.timestamp;
					// Only a positive limit enables the check, and a timestamp in the future
					// counts as stale. With the limit 86400000 and a file saved 90000000 ms ago,
					// age exceeds the limit, so STALE is set and null returned.
					if (maxAgeMillisecs > 0 && (age < 0 || age > maxAgeMillisecs)) {
                        setStatus(PlaylistStatus.STALE);
					} else {
						playlist = store.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
				}
			} catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	/**
	 * A null playlist, a null or empty filename, or an IOException from save all end in
	 * ERROR_SAVING and an error broadcast carrying the filename; only a completed save sends
	 * PLAYLIST_SAVED.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
			store = new PlaylistStorage(playlist);
			if (store != null) {
				try {
                    store.save(this,filename);
                    setStatus(PlaylistStatus.SAVED);
					Intent broadcast = new Intent();
					broadcast.setAction("com.meldetec.suaraorangbicaralucu.Audio151685.PlaylistManager.broadcast.PLAYLIST_SAVED");
					broadcast.addCategory(Intent.CATEGORY_DEFAULT);
					broadcast.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME",filename);
                    sendBroadcast(broadcast);
					return;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        setStatus(PlaylistStatus.ERROR_SAVING);
		// error
		broadcastError(filename,null);
	}
	
	/**
	 * Always carries the current status name so a receiver can tell which step failed; filename
	 * and playlist id are added only when non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent broadcast = new Intent();
		broadcast.setAction("com.meldetec.suaraorangbicaralucu.Audio151685.PlaylistManager.broadcast.ERROR");
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.STATUS",status.name());
		if (filename != null) {
			broadcast.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME",filename);
		}
		if (playlistId != null) {
			broadcast.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.PLAYLIST_ID",playlistId);
		}
		sendBroadcast(broadcast);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME");
				// When the extra is absent the limit is 86400000 ms, one day.
				long maxAgeMillisecs = intent.getLongExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.MAX_AGE_MILLISECS",86400000L);
				if (filename != null && !"".equals(filename)) {
					final Playlist playlist = loadPlaylist(filename,maxAgeMillisecs);
					// Cancellation wins even over a loaded playlist: it is reported if this
					// instance got a CANCEL, the store was cancelled, or an expander left from an
					// earlier EXPAND in this instance was cancelled.
					if (!cancelled && (store == null || !store.isCancelled()) && (expander == null || !expander.isCancelled())) {
						if (playlist != null) {
							if (playlist != null) {
								Intent broadcast = new Intent();
								broadcast.setAction("com.meldetec.suaraorangbicaralucu.Audio151685.PlaylistManager.broadcast.PLAYLIST_LOADED");
								broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                                currentPlaylist = playlist;
								broadcast.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME",filename);
								sendBroadcast(broadcast);
							}
						} else {
							// A null result that was not cancelled is sent as NOT_LOADED, not
							// ERROR, with the status from loadPlaylist, such as STALE or
							// NOT_FOUND, as the reason.
							Intent broadcast = new Intent();
							broadcast.setAction("com.meldetec.suaraorangbicaralucu.Audio151685.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            broadcast.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.STATUS",status.name());
							broadcast.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME",filename);
							sendBroadcast(broadcast);
						}
					} else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
						// error
						broadcastError(filename,null);
					}
				} else { // filename missing or empty
                    setStatus(PlaylistStatus.ERROR_LOADING);
					// error
                    broadcastError(filename,null);
				}
			} else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Takes a snapshot, so a later change to currentPlaylist does not affect this
                // expansion.
                Playlist inputPlaylist = currentPlaylist;
				if (inputPlaylist != null) {
					String playlistId = inputPlaylist.getId();
					// Each id defaults to 0 when the extra is absent; 0 is not a valid resource
					// id, so getStringArray would then throw Resources.NotFoundException.
					int playlistFilesResId = intent.getIntExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILES_RES_ID",0);
					int playlistTitlesResId = intent.getIntExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.TITLES_RES_ID",0);
					int playlistDescriptionsResId = intent.getIntExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.DESCRIPTIONS_RES_ID",0);
					int playlistCategoriesResId = intent.getIntExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.TRACK_TYPES_RES_ID",0);
					String filename = intent.getStringExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME");
					// A null filename passes the empty-string test, so with the flag set,
					// savePlaylist still runs and reports ERROR_SAVING; only an explicit empty
					// filename turns saving off.
					boolean saveAfterExpanding = !"".equals(filename) &&
							intent.getBooleanExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.SAVE_AFTER_EXPANDING",false);
					Playlist outputPlaylist = null;
					// A cancel that arrived before this request started skips the build entirely.
					if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        // error
                        broadcastError(null, inputPlaylist.getId());
					} else if (inputPlaylist != null) {
						Resources resources = getResources();
                        if (resources != null) {
                            // Stored in the field before building so onStartCommand and onDestroy
                            // can cancel it mid-build.
                            expander = new PlaylistExpander(inputPlaylist.getId(), inputPlaylist.getName());
                            if (expander != null) {
                                String[] playlistFiles = resources.getStringArray(playlistFilesResId);
                                String[] playlistTitles = resources.getStringArray(playlistTitlesResId);
                                String[] playlistDescriptions = resources.getStringArray(playlistDescriptionsResId);
                                String[] playlistCategories = resources.getStringArray(playlistCategoriesResId);
                                outputPlaylist = expander.setBuildMode(inputPlaylist.getBuildMode())
                                        .setPlayMode(inputPlaylist.getPlayMode())
                                        .setRepeatMode(inputPlaylist.getRepeatMode())
                                        .setOwner(inputPlaylist.getOwner())
                                        .withExpandedTracks(playlistFiles, playlistTitles, playlistDescriptions, playlistCategories)
                                        .build();
                            }
                        }
					}
					// Checked after build so a cancel arriving during expansion wins over any
					// output.
					// A cancel seen before the build has already been reported above.
					if (status != PlaylistStatus.CANCELLED_EXPANDING && expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						// error
                        broadcastError(null, playlistId);
					} else if (outputPlaylist != null) {
                        // currentPlaylist is replaced and PLAYLIST_EXPANDED sent before any save,
                        // so the expanded playlist stays current even if the save then fails.
                        setStatus(PlaylistStatus.EXPANDED);
                        if (outputPlaylist != null) {
							Intent broadcast = new Intent();
							broadcast.setAction("com.meldetec.suaraorangbicaralucu.Audio151685.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = outputPlaylist;
							broadcast.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.PLAYLIST_ID",outputPlaylist.getId());
							sendBroadcast(broadcast);
						}
						if (saveAfterExpanding) {
							savePlaylist(outputPlaylist,filename);
						}
					} else if (status != PlaylistStatus.CANCELLED_EXPANDING) {
                        // Reached when nothing was built and no cancellation was reported, for
                        // example when getResources or build gave null.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
						// error
						broadcastError(null,playlistId);
					}
				} else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
					// error
					broadcastError(null,null);
				}
			} else if (ACTION_SAVE.equals(action)) {
                // Saves whatever currentPlaylist holds; a null playlist or missing filename ends
                // in ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist,intent.getStringExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME"));
			}
		}
	}

}
