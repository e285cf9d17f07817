/*
 * Loads, expands and saves one playlist in response to LOAD, EXPAND, SAVE and CANCEL action
 * intents, and reports each outcome as a broadcast intent. Work intents run one at a time in
 * onHandleIntent on the IntentService worker thread. CANCEL is acted on at once in onStartCommand
 * on the main thread: it sets flags that the worker checks after loading or expanding. The
 * playlist lives in a static field shared by all instances, so EXPAND and SAVE act on whatever an
 * earlier LOAD, EXPAND or setPlaylist left there. Each step writes its PlaylistStatus both to a
 * field and to a private SharedPreferences file, and the static query methods read that file from
 * any ContextWrapper.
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

public class Audio151691_PlaylistManager extends IntentService {
	/**
	 * Static, so the playlist outlives each service instance, which IntentService stops once its
	 * queue is empty; a successful LOAD or EXPAND replaces it.
	 */
	private static Playlist currentPlaylist;
	/**
	 * These fields are volatile because onStartCommand and onDestroy write them on the main thread
	 * while onHandleIntent reads them on the worker thread.
	 */
	private volatile PlaylistStorage storage;
	private volatile PlaylistExpander expander;
	/**
	 * Only CANCEL sets this, and nothing clears it, so every later LOAD or EXPAND handled by this
	 * instance reports as cancelled.
	 */
	private volatile boolean cancelled;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	// This constructor is needed so the the service doesn't crash an burn
	public Audio151691_PlaylistManager() {
		// The superclass uses this name for its worker thread.
		super("Audio151691_PlaylistManager");
	}
	
	/**
	 * Returns null until a load, an expand or setPlaylist has filled the shared field.
	 */
	static Playlist getPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Returns null unless the file opened, was not cancelled or failed, and passed the age check;
	 * the outcome is left in status for the caller's broadcast.
	 */
	private Playlist loadPlaylist(String filename,
			long maxAgeInMilliseconds) {
		Playlist playlist = null;
		// A fresh storage object for each load replaces the previous one, so a later CANCEL or
		// onDestroy marks this one.
		storage = new PlaylistStorage();
		
		if(storage != null) {
			try {
				final long now = System.currentTimeMillis();
				storage.open(this, filename);
				// When storage is cancelled or failed, status keeps the LOADING set by
				// onHandleIntent and null is returned.
				if(!(storage.isCancelled()) && !(storage.isFailed())) { 	// skip if cancelled or already closed
					// With the default of 86,400,000 ms, a file stamped 2 hours ago (age
					// 7,200,000) is FRESH, one 25 hours old (90,000,000) is STALE, and a timestamp
					// after now gives a negative age, which is also STALE; a max age of 0 or less
					// skips the check.
					final long playlistAge = now - storage.timestamp;
					if (maxAgeInMilliseconds > 0 &&
							(playlistAge < 0 || playlistAge > maxAgeInMilliseconds)
					) {
						setStatus(PlaylistStatus.STALE);
						
					} else {
						playlist = storage.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
				
			} catch (FileNotFoundException e) {
				// A missing file is reported as NOT_FOUND rather than ERROR_LOADING; either way
				// the caller sends PLAYLIST_NOT_LOADED with that status.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}			
		}
		
		return playlist;
	}
	
	/**
	 * Returns UNKNOWN when no status has been stored yet.
	 */
	static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		final SharedPreferences preferences =
			contextWrapper.getSharedPreferences(
					"com.meldetec.suaraorangbicaralucu.Audio151691."
					+ "PlaylistManager", Context.MODE_PRIVATE
			);
		if(preferences != null && preferences.contains("STATUS")) {
			status = PlaylistStatus.valueOf(
					preferences.getString("STATUS", 
							PlaylistStatus.UNKNOWN.name())
			);
		}
		
		return status;
	}
	
	static void setPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * A null playlist or a null or empty filename goes straight to ERROR_SAVING; success
	 * broadcasts PLAYLIST_SAVED and returns, while an IOException falls through to the error path.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if(playlist != null && filename != null && !("".equals(filename))) {
			setStatus(PlaylistStatus.SAVING);
			storage = new PlaylistStorage(playlist);
			if(storage == null) {
				return;
			}
			try {

				storage.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				
				// Save succeeded, so we broadcast that
				Intent intent = new Intent();
		        intent.setAction(
		        		"com.meldetec.suaraorangbicaralucu.Audio151691.PlaylistManager.broadcast.PLAYLIST_SAVED");
		        intent.addCategory(Intent.CATEGORY_DEFAULT);
		        intent.putExtra(
		        		"com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME", 
		        		filename);
		        sendBroadcast(intent);
				return;
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * The field is set first because broadcasts read it; commit writes synchronously, so a
	 * getStatus call right after sees the new value.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		final SharedPreferences preferences =
			getSharedPreferences(
					"com.meldetec.suaraorangbicaralucu.Audio151691."
					+ "PlaylistManager", Context.MODE_PRIVATE);
		
		if(preferences != null) {
			final SharedPreferences.Editor editor = preferences.edit();
			if(editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}
	
	private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(
        		"com.meldetec.suaraorangbicaralucu.Audio151691.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Carries whatever status is current, so every caller sets the error status before calling
        // this.
        intent.putExtra(
        		"com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.STATUS", 
        		status.name());
        if(filename != null) {
        	intent.putExtra(
            		"com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME", 
            		filename);
        }
        if(playlistId != null) {
        	intent.putExtra(
            		"com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.PLAYLIST_ID", 
            		playlistId);
        }
        sendBroadcast(intent);
		
	}

	static boolean isExpanding(ContextWrapper contextWrapper) {
		return (getStatus(contextWrapper) == PlaylistStatus.EXPANDING);
	}

	/**
	 * Each helper reads the stored status once, so a service that stopped mid-task and left
	 * LOADING, SAVING or EXPANDING stored still counts as busy.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStatus(contextWrapper);
		return (
				status == PlaylistStatus.LOADING ||
				status == PlaylistStatus.EXPANDING
		);
	}

	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStatus(contextWrapper);
		return (
				status == PlaylistStatus.SAVING ||
				status == PlaylistStatus.EXPANDING
		);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A running save is left alone so the write can finish; a running load is cancelled by
		// setting the storage state directly.
		if(status != PlaylistStatus.SAVING &&
				(storage != null) && (storage.isLoading() || storage.isSaving())
		) {
			storage.state = CancelReason.CANCELLED;			
		}

		// The worker sees isCancelled after build() and reports CANCELLED_EXPANDING.
		if(expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Actions that match none of the four branches, and a null intent, do nothing.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
            final String action = intent.getAction();
            
			if (
					("com.meldetec.suaraorangbicaralucu.Audio151691."
					+ "PlaylistManager.action.LOAD")
					.equals(action)
			) {
				// Stored before the extras are read, so isLoadingOrExpanding is true for the whole
				// load.
				setStatus(PlaylistStatus.LOADING);
				
				final String filename = intent.getStringExtra(
                        "com.meldetec.suaraorangbicaralucu."
                        + "PlaylistManager.extra.FILENAME");
                // The default is 24 * 60 * 60 * 1000 = 86,400,000 ms.
                final long maxAgeInMilliseconds = intent.getLongExtra(
                        "com.meldetec.suaraorangbicaralucu."
                        + "PlaylistManager.extra.MAX_AGE_MILLISECS",
                        24 * 60 * 60 * 1000);	// default - 24 hours
                
                if(filename != null && !"".equals(filename)) {
                	Playlist playlist = loadPlaylist(filename, maxAgeInMilliseconds);
                
	                // A cancel from the flag, the storage or the expander turns the result into
	                // CANCELLED_LOADING even when a playlist was read.
	                if( !cancelled &&
	                	(storage == null || !(storage.isCancelled())) &&
	                	(expander == null || !(expander.isCancelled()))
	                ) {
	                    // Broadcast whether or not
	                	// the playlist was loaded
	                	if(playlist != null) {
		                	if(playlist != null) {
			                	final Intent broadcastIntent = new Intent();
			                    broadcastIntent.setAction(
			                    		"com.meldetec.suaraorangbicaralucu."
			                    		+ "Audio151691.PlaylistManager.broadcast."
			                    		+ "PLAYLIST_LOADED");
		                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		                        
		                        // The shared playlist changes only after a load that succeeded and
		                        // was not cancelled.
		                        Audio151691_PlaylistManager.currentPlaylist = playlist;
			                    broadcastIntent.putExtra(
		                    		"com.meldetec.suaraorangbicaralucu."
		                    		+ "PlaylistManager.extra.FILENAME", filename);
		                        sendBroadcast(broadcastIntent);
		                	}
	                	
	                	} else {
	                    	final Intent broadcastIntent = new Intent();
	                        broadcastIntent.setAction(
		                    		"com.meldetec.suaraorangbicaralucu."
		                    		+ "Audio151691.PlaylistManager.broadcast."
		                    		+ "PLAYLIST_NOT_LOADED");
	                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
	                        // Status here is STALE, NOT_FOUND, ERROR_LOADING, or LOADING when
	                        // storage reported cancelled or failed.
	                        broadcastIntent.putExtra(
	                        		"com.meldetec.suaraorangbicaralucu."
	                        		+ "PlaylistManager.extra.STATUS", 
	                        		status.name());
	                        broadcastIntent.putExtra(
	                        		"com.meldetec.suaraorangbicaralucu."
	                        		+ "PlaylistManager.extra.FILENAME", filename);
	                        sendBroadcast(broadcastIntent);                		
	                	}
	                	
	                } else {
	                	setStatus(PlaylistStatus.CANCELLED_LOADING);
	                	broadcastError(filename, null);
	                }
                } else {
                	// Reached for a null or empty filename.
                	setStatus(PlaylistStatus.ERROR_LOADING);
                	broadcastError(filename, null);
                }
                
			} else if (
					("com.meldetec.suaraorangbicaralucu.Audio151691."
					+ "PlaylistManager.action.EXPAND")
					.equals(action)
			) {
				setStatus(PlaylistStatus.EXPANDING);
			
				// Get the parameters needed to expand the playlist
				Playlist currentPlaylist = Audio151691_PlaylistManager.currentPlaylist;
				// Stays null when there is no playlist, so the error broadcast then has no id.
				String playlistId = null;
				if(currentPlaylist != null) {
					playlistId = currentPlaylist.getId();
					
					// Each resource id is 0 when its extra is missing.
					final int filesResId = intent.getIntExtra(
	                        "com.meldetec.suaraorangbicaralucu."
	                        + "PlaylistManager.extra.FILES_RES_ID", 0);
					final int titlesResId = intent.getIntExtra(
	                        "com.meldetec.suaraorangbicaralucu."
	                        + "PlaylistManager.extra.TITLES_RES_ID", 0);
					final int descriptionsResId = intent.getIntExtra(
	                        "com.meldetec.suaraorangbicaralucu."
	                        + "PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int trackTypesResId = intent.getIntExtra(
	                        "com.meldetec.suaraorangbicaralucu."
	                        + "PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					final String filename = intent.getStringExtra(
	                        "com.meldetec.suaraorangbicaralucu."
	                        + "PlaylistManager.extra.FILENAME");
					boolean saveAfterExpanding = false;
					// A null filename passes this check; savePlaylist checks null and empty again
					// and reports ERROR_SAVING for either.
					if(!("".equals(filename))) {					
						saveAfterExpanding = intent.getBooleanExtra(
		                        "com.meldetec.suaraorangbicaralucu."
		                        + "PlaylistManager.extra.SAVE_AFTER_EXPANDING", 
		                        false);
					}
	
					// Expand the playlist
					Playlist expandedPlaylist = null;
					// A CANCEL handled before this point skips the build; setting
					// CANCELLED_EXPANDING here stops the checks after the build from reporting a
					// second time.
					if(cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, currentPlaylist.getId());
						
					} else if(currentPlaylist != null) {
		                final Resources resources = getResources();
						if(resources != null) {
			                // The expander gets the current playlist's id, name, build, play and
			                // repeat modes and owner, plus the four string arrays read from
			                // resources.
			                expander = new PlaylistExpander(
			                		currentPlaylist.getId(), currentPlaylist.getName());
							if(expander != null) {
								String[] expandedFiles = resources.getStringArray(filesResId);
								String[] expandedTitles = resources.getStringArray(titlesResId);
								String[] expandedDescriptions = resources.getStringArray(descriptionsResId);
								String[] expandedTrackTypes = resources.getStringArray(trackTypesResId);
								
								expandedPlaylist = expander
									.setBuildMode(currentPlaylist.getBuildMode())
									.setPlayMode(currentPlaylist.getPlayMode())
									.setRepeatMode(currentPlaylist.getRepeatMode())
									.setOwner(currentPlaylist.getOwner())
									.withExpandedTracks(	
											expandedFiles, 
											expandedTitles, 
											expandedDescriptions, 
											expandedTrackTypes)
									.build();
							}							
						}
					}
					
		            // If the expander was cancelled from the main thread during build(), this
		            // reports CANCELLED_EXPANDING even when build() returned a playlist.
		            // A cancel seen before the build has already been reported above.
		            if(status != PlaylistStatus.CANCELLED_EXPANDING && (expander != null) && expander.isCancelled()) {
		            	// Expansion was cancelled, so broadcast that
		            	setStatus(PlaylistStatus.CANCELLED_EXPANDING);
		            	broadcastError(null, playlistId);
		            	
		            } else if(expandedPlaylist != null) {
		                // Expansion succeeded, so broadcast and save if necessary
		            	setStatus(PlaylistStatus.EXPANDED);
	                	if(expandedPlaylist != null) {
			            	final Intent broadcastIntent = new Intent();
		            		broadcastIntent.setAction(
		                    		"com.meldetec.suaraorangbicaralucu."
		                    		+ "Audio151691.PlaylistManager.broadcast."
		                    		+ "PLAYLIST_EXPANDED");
		            		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

			                // Replaced before the broadcast, so receivers that call getPlaylist
			                // get the expanded playlist.
			                Audio151691_PlaylistManager.currentPlaylist = expandedPlaylist;
		            		broadcastIntent.putExtra(
		                    		"com.meldetec.suaraorangbicaralucu."
		                    		+ "PlaylistManager.extra.PLAYLIST_ID", 
		                    		expandedPlaylist.getId());
		                    sendBroadcast(broadcastIntent);
	                	}
	                	
			            if(saveAfterExpanding) {
			            	// The save's own status (SAVED or ERROR_SAVING) replaces EXPANDED.
			            	savePlaylist(expandedPlaylist, filename);
			            }
		                
		            } else if (status != PlaylistStatus.CANCELLED_EXPANDING) {
		            	// Reached when build() returned null without a cancel.
		            	setStatus(PlaylistStatus.ERROR_EXPANDING);
		            	broadcastError(null, playlistId);		            	
		            }
				} else {
					// EXPAND needs an earlier LOAD or setPlaylist; without one no id can be sent.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
	            	broadcastError(null, null);		            	
				}
	            
			} else if (
					("com.meldetec.suaraorangbicaralucu.Audio151691."
					+ "PlaylistManager.action.SAVE")
					.equals(action)
			) {
				setStatus(PlaylistStatus.SAVING);
				final String filename = intent.getStringExtra(
                        "com.meldetec.suaraorangbicaralucu."
                        + "PlaylistManager.extra.FILENAME");
				// Saves whatever the shared field holds; if it is still null, the save ends in
				// ERROR_SAVING.
				savePlaylist(Audio151691_PlaylistManager.currentPlaylist, filename);
				
			} else if (
					("com.meldetec.suaraorangbicaralucu.Audio151691."
					+ "PlaylistManager.action.CANCEL")
					.equals(action)
			) {
				// Don't do anything here, since this action
				// is taken care of in onStartCommand().   
			}
		}
	}
	
	/**
	 * Runs on the main thread before the intent is queued, so a CANCEL acts while the worker is
	 * busy instead of waiting its turn.
	 */
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
            final String action = intent.getAction();
            
			if (
					("com.meldetec.suaraorangbicaralucu.Audio151691."
					+ "PlaylistManager.action.CANCEL")
					.equals(action)
			) {
				cancelled = true;
				if(storage != null) {
					storage.state = CancelReason.CANCELLED;
				}
				if(expander != null) {
					expander.cancel();
				}
				
				// stopSelf leads to onDestroy, which cancels again any storage or expander still
				// working.
				stopSelf();
			}
		}

    	// The superclass queues this intent as well, so CANCEL later reaches onHandleIntent, where
    	// it does nothing.
    	return super.onStartCommand(intent, flags, startId);
    }
	
}
