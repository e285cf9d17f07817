/*
 * Runs playlist load, expand and save requests one intent at a time on the IntentService worker
 * thread, and reports each outcome as a broadcast. LOAD reads a stored playlist through
 * PlaylistStorage and accepts it only if its timestamp is within a maximum age. EXPAND rebuilds
 * the current playlist with PlaylistExpander from four string-array resources and can then save
 * it. SAVE writes the current playlist to a file. The static currentPlaylist is what EXPAND and
 * SAVE work on, so it must be set by a LOAD or setPlaylist first; every status change is also
 * written to SharedPreferences so the static is* helpers can read progress from any context.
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

public class Audio151683_PlaylistManager extends IntentService {

    /**
     * Last status passed to setStatus; volatile because onDestroy reads it on the main thread
     * while onHandleIntent writes it on the worker thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Held in a field, rather than a local, so that onStartCommand and onDestroy on the main
     * thread can cancel the expansion in progress.
     */
    private volatile PlaylistExpander expander;
    /**
     * Replaced by each load and save; kept here so the main thread can mark it CANCELLED while the
     * worker is blocked in open or save.
     */
    private volatile PlaylistStorage playlistStore;
    /**
     * Set by a CANCEL intent and not reset anywhere in this class, so once set, every later LOAD
     * or EXPAND handled by this instance reports a cancel.
     */
    private volatile boolean cancelled = false;
    /**
     * Static, so it outlives a single service instance and is shared with every caller of
     * getPlaylist and setPlaylist in the process.
     */
    private static Playlist currentPlaylist;

    public Audio151683_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audio151683_PlaylistManager");
    }

    static Playlist getPlaylist() {
        return currentPlaylist;
    }

    /**
     * Reads the persisted status, not the field, so it reflects the last status any instance
     * wrote, even after the service has stopped.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        boolean isExpanding = false;
        PlaylistStatus status = readStatus(contextWrapper);
        if (status == PlaylistStatus.EXPANDING) {
            isExpanding = true;
        }
        return isExpanding;
    }

    /**
     * EXPANDING counts as loading too; a LOAD that has finished as FRESH, STALE or NOT_FOUND no
     * longer does.
     */
    static boolean isLoading(ContextWrapper contextWrapper) {
        boolean isLoading = false;
        PlaylistStatus status = readStatus(contextWrapper);
        if (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING) {
            isLoading = true;
        }
        return isLoading;
    }

    /**
     * EXPANDING counts as saving; during an EXPAND with save-after, the stored status moves from
     * EXPANDED to SAVING, so this stays true then too.
     */
    static boolean isSaving(ContextWrapper contextWrapper) {
        boolean isSaving = false;
        PlaylistStatus status = readStatus(contextWrapper);
        if (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING) {
            isSaving = true;
        }
        return isSaving;
    }

    /**
     * Returns UNKNOWN when the preference file has no STATUS key; otherwise maps the stored enum
     * name back with valueOf. The file name must match the one used in setStatus.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("com.meldetec.suaraorangbicaralucu.Audio151683.PlaylistManager", Context.MODE_PRIVATE);
        if (sharedPreferences != null && sharedPreferences.contains("STATUS")) {
            status = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * Installs the playlist that the next EXPAND or SAVE uses; a successful LOAD or EXPAND
     * replaces it again.
     */
    static void setPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Runs on the main thread. The store's state is set directly because the worker may still be
     * inside open or save. The expander is cancelled only if it is pending or running, so a
     * finished one is left untouched.
     */
    @Override
    public void onDestroy() {
        // A running load is cancelled, a running save is left to finish
        if (status != PlaylistStatus.SAVING) {
            if (playlistStore != null && (playlistStore.isLoading() || playlistStore.isSaving())) {
                playlistStore.state = CancelReason.CANCELLED;
            }
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread before the intent is queued, so a CANCEL takes effect while the
     * worker is busy with an earlier request. The CANCEL intent is still passed to super and
     * queued, and onHandleIntent then ignores it. stopSelf() without a start id asks for the
     * service to stop whatever intents came after.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if ("com.meldetec.suaraorangbicaralucu.Audio151683.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
                cancelled = true;
                if (playlistStore != null) {
                    playlistStore.state = CancelReason.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Called on the worker thread for each queued intent in turn. Each branch sets a status first
     * and ends with one broadcast. An action that is null or unknown does nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.meldetec.suaraorangbicaralucu.Audio151683.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME");
                // The default of 86400000 ms is 24 hours; a value of zero or less turns off the
                // age check in loadPlaylist.
                long maxAgeMillisecs = intent.getLongExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                // A missing or empty filename fails without touching storage; broadcastError
                // leaves FILENAME out when it is null.
                if (filename == null || ("").equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);

                    // Cancel is checked only after loadPlaylist returns, so a playlist read just
                    // before a cancel is dropped and CANCELLED_LOADING is reported instead. The
                    // expander test also catches a cancel left over from an earlier EXPAND on this
                    // instance.
                    if (cancelled || (playlistStore != null && playlistStore.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        if (playlist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.meldetec.suaraorangbicaralucu.Audio151683.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Published before sendBroadcast so receivers calling
                            // getPlaylist see the new playlist.
                            currentPlaylist = playlist;
                            broadcastIntent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(broadcastIntent);
                        }
                    } else {
                        // Reached with status NOT_FOUND, STALE or ERROR_LOADING, which the STATUS
                        // extra passes to receivers. It is also reached with LOADING if the store
                        // reported failure without throwing.
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("com.meldetec.suaraorangbicaralucu.Audio151683.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcastIntent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.STATUS", status.name());
                        broadcastIntent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(broadcastIntent);
                    }
                }
            } else if ("com.meldetec.suaraorangbicaralucu.Audio151683.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist newPlaylist = null;
                // A local snapshot, so a setPlaylist call during the build cannot change which
                // playlist is expanded.
                Playlist savedPlaylist = currentPlaylist;
                if (savedPlaylist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                } else {
                    String playlistId = savedPlaylist.getId();

                    // Four ids of string-array resources that supply the new tracks; each defaults
                    // to 0 when the extra is absent.
                    int filesRes = intent.getIntExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesRes = intent.getIntExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsRes = intent.getIntExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int typesRes = intent.getIntExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

                    String filename = intent.getStringExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME");
                    // An empty filename turns save-after off. A null filename still reads the
                    // flag, and savePlaylist then rejects it with ERROR_SAVING.
                    boolean saveAfterExpanding = !"".equals(filename) ? intent.getBooleanExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false) : false;

                    // A cancel that arrived before the build is reported here. Setting
                    // CANCELLED_EXPANDING makes both later status checks skip, so only one
                    // broadcast is sent.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, savedPlaylist.getId());
                    } else if (savedPlaylist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // A new expander per request replaces the previous one in the field,
                            // so later cancels reach this build. The id and name come from the
                            // snapshot; modes and owner are copied by the chained setters.
                            expander = new PlaylistExpander(savedPlaylist.getId(), savedPlaylist.getName());
                            if (expander != null) {
                                String[] files = resources.getStringArray(filesRes);
                                String[] titles = resources.getStringArray(titlesRes);
                                String[] descriptions = resources.getStringArray(descriptionsRes);
                                String[] types = resources.getStringArray(typesRes);

                                newPlaylist = expander
                                        .setBuildMode(savedPlaylist.getBuildMode())
                                        .setPlayMode(savedPlaylist.getPlayMode())
                                        .setRepeatMode(savedPlaylist.getRepeatMode())
                                        .setOwner(savedPlaylist.getOwner())
                                        .withExpandedTracks(files, titles, descriptions, types)
                                        .build();
                            }
                        }
                    }

                    // A cancel seen before the build has already been reported above.
                    if (status != PlaylistStatus.CANCELLED_EXPANDING && expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (newPlaylist != null) {
                        // EXPANDED is set before the broadcast, and currentPlaylist is swapped
                        // before sendBroadcast so receivers read the new playlist. The optional
                        // save then moves the status on to SAVED or ERROR_SAVING and sends its own
                        // broadcast.
                        setStatus(PlaylistStatus.EXPANDED);

                        if (newPlaylist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.meldetec.suaraorangbicaralucu.Audio151683.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = newPlaylist;
                            broadcastIntent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.PLAYLIST_ID", newPlaylist.getId());
                            sendBroadcast(broadcastIntent);
                        }

                        if (saveAfterExpanding) {
                            savePlaylist(newPlaylist, filename);
                        }
                    } else if (status != PlaylistStatus.CANCELLED_EXPANDING) {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }
            } else if ("com.meldetec.suaraorangbicaralucu.Audio151683.PlaylistManager.action.SAVE".equals(action)) {
                // currentPlaylist is read when this intent is handled, so it reflects any LOAD or
                // EXPAND queued before it.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME"));
            } else if ("com.meldetec.suaraorangbicaralucu.Audio151683.PlaylistManager.action.CANCEL".equals(action)) {
                // ignore - performed elsewhere
            }
        }
    }

    /**
     * Returns a playlist only when the status ends as FRESH; STALE, NOT_FOUND and ERROR_LOADING
     * return null. now is taken before open, so the time spent opening does not count toward the
     * age. Example: with a max age of 86400000 and a timestamp 90000000 ms before now, age
     * 90000000 exceeds it and the result is STALE. A timestamp in the future gives a negative age,
     * which is also STALE unless the max age is zero or less.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        Playlist playlist = null;
        playlistStore = new PlaylistStorage();
        if (playlistStore != null) {
            try {
                long now = System.currentTimeMillis();
                playlistStore.open(this, filename);
                if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
                    long age = now - playlistStore.timestamp;
                    if (maxAgeMillisecs <= 0 || (age >= 0 && age <= maxAgeMillisecs)) {
                        playlist = playlistStore.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException fnf) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * A null playlist, a null or empty filename, or an IOException all fall through to
     * ERROR_SAVING and an error broadcast; the return after the SAVED broadcast is what skips that
     * path.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            playlistStore = new PlaylistStorage(playlist);
            if (playlistStore != null) {
                try {
                    playlistStore.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);

                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("com.meldetec.suaraorangbicaralucu.Audio151683.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(broadcastIntent);
                    return;
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Sets the field, then writes the name synchronously with commit(), so readStatus elsewhere
     * sees the new value once this returns. The preference file name must match readStatus.
     */
    private void setStatus(PlaylistStatus st) {
        status = st;
        SharedPreferences sharedPreferences = getSharedPreferences("com.meldetec.suaraorangbicaralucu.Audio151683.PlaylistManager", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString("STATUS", st.name());
                editor.commit();
            }
        }
    }

    /**
     * STATUS is taken from the field, so callers set the failing status before calling this.
     * FILENAME and PLAYLIST_ID are added only when they are non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.meldetec.suaraorangbicaralucu.Audio151683.PlaylistManager.broadcast.ERROR");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            broadcastIntent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(broadcastIntent);
    }
}
