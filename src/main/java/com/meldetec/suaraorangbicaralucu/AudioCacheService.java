/*
 * Keeps a map of cached audio items and hands the heavy work to other services: FileDownloader
 * fetches files, and AudioCacheSaver and AudioCacheLoader write and read the whole map. Requests
 * arrive as start-command actions or as calls through the binder. Outcomes come back as broadcasts
 * to the three receivers registered in onCreate, and the broadcast helpers send this service's own
 * AudioCache events. The saving and loading fields stop the same save or load from starting twice
 * in a row, and pendingFileName holds a cache file to load once the current one has been saved.
 * The AudioCacheStore methods forward to the inner map and return defaults once onDestroy has
 * cleared it.
 */
package com.meldetec.suaraorangbicaralucu;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements AudioCacheStore {

    /**
     * Name of the last cache file whose save was started; saveCache ignores a new request for the
     * same name until onCreate or onDestroy resets this to "".
     */
    String savingFileName;
    /**
     * Name of the last cache file whose load was started; loadCache uses it the same way to skip a
     * repeat request.
     */
    String loadingFileName;

    /**
     * Cache file currently in use; "" means none, so requestPlayback loads the requested file at
     * once instead of saving first.
     */
    String cacheFileName = "";
    /**
     * Cache file waiting to be loaded after the current one is saved; "" when nothing is waiting.
     */
    String pendingFileName = "";

    /**
     * Set when a save is started and cleared only in onCreate and onDestroy.
     */
    boolean saving;
    boolean loading;

    /**
     * Backing store for every forwarding method below; it is null after onDestroy, and saveCache
     * casts it to AudioCacheMap, so it must hold that type whenever a save runs.
     */
    AudioCacheStore cache = new AudioCacheMap();
    /**
     * Holds the listener given to setListener; the inner map gets its own CacheEventListener in
     * onCreate instead.
     */
    AudioCacheListener listener;

    private FileDownloaderReceiver downloaderReceiver;
    private AudioCacheSaverReceiver saverReceiver;
    private AudioCacheLoaderReceiver loaderReceiver;

    /**
     * From API 33 (TIRAMISU) the receiver is registered as not exported, so broadcasts from other
     * apps cannot reach it; older versions have no such flag and use the plain overload.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Starts AudioCacheSaver with the whole map and the target name. Empty names, a null cache,
     * and a name equal to savingFileName are ignored. Example: saveCache("a.dat") twice in a row
     * starts one save, because the second call finds savingFileName already "a.dat".
     */
    private void saveCache(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            if (cache != null) {
                if (!fileName.equals(savingFileName)) {
                    Intent intent = new Intent(this, AudioCacheSaver.class);
                    intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.AUDIO_CACHE",
                            (AudioCacheMap) cache);
                    intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.FILENAME", fileName);
                    // The flag and name are set before startService so that a repeat call made
                    // before the saver replies is already seen as a duplicate.
                    saving = true;
                    savingFileName = fileName;
                    startService(intent);
                }
            }
        }
    }

    /**
     * Starts AudioCacheLoader for the named file, following the same guards as saveCache but
     * checked against loadingFileName.
     */
    void loadCache(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            if (cache != null) {
                if (!fileName.equals(loadingFileName)) {
                    Intent intent = new Intent(this, AudioCacheLoader.class);
                    intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.FILENAME", fileName);
                    loading = true;
                    loadingFileName = fileName;
                    startService(intent);

                    // Starting the waiting file fulfils the pending request, so it is cleared here
                    // and the same file is not loaded a second time.
                    if (fileName.equals(pendingFileName)) {
                        pendingFileName = "";
                    }
                }
            }
        }
    }

    /**
     * Chooses between three cases. With no current cache file, the requested file is loaded
     * directly. With a different current file, the current one is saved first. With the same file,
     * there is nothing to load. Example: cacheFileName "a.dat" and request "b.dat" set
     * pendingFileName to "b.dat" and save "a.dat".
     */
    public void requestPlayback(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            if (cacheFileName == null || cacheFileName.length() == 0) {
                loadCache(fileName);
            } else {
                if (!fileName.equals(cacheFileName)) {
                    // Save the current cache first; the pending one is loaded once saving finishes
                    pendingFileName = fileName;
                    saveCache(cacheFileName);
                } else {
                    // The requested file is already current, so any earlier waiting request is
                    // dropped.
                    pendingFileName = "";
                }
            }
        }
    }

    /**
     * Returns true when the file is already on disk, after broadcasting ALREADY_IN_CACHE, or when
     * a download has been started. It returns false when the cache is null, the URI is empty, or
     * there is no network. forceOverwrite only skips the cache check below.
     */
    public boolean downloadAudio(String fromUri, boolean forceOverwrite, boolean autoplay) {
        boolean result = false;
        if (cache != null) {
            if (fromUri != null && fromUri.length() > 0) {
                // Check cache
                if (!forceOverwrite) {
                    // A map entry alone is not enough: the file must still exist on disk,
                    // otherwise control falls through and the file is downloaded again.
                    if (cache.hasCachedFile(fromUri)) {
                        String path = cache.getFilePath(fromUri);
                        File file = new File(path);
                        if (file.exists()) {
                            // Marks the entry READY even if it held another state before, since
                            // the file is known to be present.
                            cache.setItemStatus(fromUri, CacheState.READY);
                            Intent intent = new Intent();
                            intent.setAction("com.meldetec.suaraorangbicaralucu.AudioCache.broadcast.ALREADY_IN_CACHE");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.FROM_URI", fromUri);
                            intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.TO_PATH", path);
                            intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.AUTOPLAY", autoplay);
                            sendBroadcast(intent);
                            return true;
                        }
                    }
                }
                // With no connection the method returns false and leaves the item's status
                // untouched.
                boolean connected = NetworkUtil.isConnected();
                if (connected) {
                    // The item is marked QUEUED before the downloader starts; this is the state
                    // cancelDownload inspects.
                    cache.setItemStatus(fromUri, CacheState.QUEUED);

                    // Make sure the directory exists
                    String path = cache.getCachePath();
                    File directory = new File(path);
                    // The boolean result of mkdirs is ignored; it is also false when the directory
                    // already exists.
                    directory.mkdirs();

                    // Generate the path to store the file
                    String toPath = cache.generatePath(fromUri);
                    // The generated path is stored in the map and then read back through
                    // getFilePath, so the downloader writes to whatever path the map holds for
                    // this URI.
                    cache.setItemPath(fromUri, toPath);

                    Intent intent = new Intent(this, FileDownloader.class);
                    intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.FROM_URI", fromUri);
                    intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.TO_PATH", cache.getFilePath(fromUri));
                    // Asks the server for audio content, and the list below names text/html as a
                    // MIME type the downloader should not accept.
                    intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.ACCEPT_HEADER", "audio/*");
                    intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.AUTOPLAY", autoplay);
                    // OVERWRITE is always sent as false, whatever forceOverwrite was.
                    intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.OVERWRITE", false);
                    ArrayList<String> unacceptableMimeTypes = new ArrayList<>();
                    unacceptableMimeTypes.add("text/html");
                    intent.putStringArrayListExtra("com.meldetec.suaraorangbicaralucu.extra.UNACCEPTABLE_MIME_TYPES",
                            unacceptableMimeTypes);
                    startService(intent);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Sends a CANCEL action to FileDownloader only for items in DOWNLOADING state; every other
     * status, QUEUED included, leads to no intent being sent.
     */
    public void cancelDownload(String fromUri) {
        if (cache != null) {
            if (fromUri != null && fromUri.length() > 0) {
                CacheState status = cache.getStatus(fromUri);
                if (status == CacheState.QUEUED) {

                } else if (status == CacheState.DOWNLOADING) {
                    Intent intent = new Intent("com.meldetec.suaraorangbicaralucu.FileDownloader.action.CANCEL", null,
                            getApplicationContext(), FileDownloader.class);
                    intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.FROM_URI", fromUri);
                    startService(intent);
                }
            }
        }
    }

    /**
     * Needs a network connection and an existing map entry; in that case it returns true even when
     * the stored path is empty. A true result means the delete was started or recorded, not that a
     * file was removed.
     */
    public boolean deleteCache(String fromUri) {
        boolean result = false;
        if (cache != null) {
            if (fromUri != null && fromUri.length() > 0) {
                boolean connected = NetworkUtil.isConnected();
                if (connected) {
                    if (cache.hasCachedFile(fromUri)) {
                        String path = cache.getFilePath(fromUri);
                        if (path != null && path.length() > 0) {
                            File file = new File(path);
                            if (file.exists()) {

                                // For a file that exists, the work continues asynchronously:
                                // FileCheckTask receives the path, and FileCheckCallback receives
                                // this service, the URI and the path to handle the outcome.
                                FileCheckTask fileCheck = new FileCheckTask(new FileCheckCallback(this, fromUri, path));
                                fileCheck.execute(path);
                            } else {
                                // The file is already gone, so the entry is marked incomplete and
                                // READY at once, with no background task.
                                cache.setItemComplete(fromUri, false);
                                cache.setItemStatus(fromUri, CacheState.READY);
                            }
                        }
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * The broadcast helpers all add CATEGORY_DEFAULT and are implicit broadcasts, so they match
     * filters that list that category, as the ones built in onCreate do.
     */
    void broadcastSaved(String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.meldetec.suaraorangbicaralucu.AudioCache.broadcast.SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.FILENAME", fileName);
        sendBroadcast(intent);
    }

    void broadcastLoaded(String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.meldetec.suaraorangbicaralucu.AudioCache.broadcast.LOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.FILENAME", fileName);
        sendBroadcast(intent);
    }

    void broadcastCancelled(String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.meldetec.suaraorangbicaralucu.AudioCache.broadcast.CANCELLED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.FILENAME", fileName);
        sendBroadcast(intent);
    }

    /**
     * Uses the same ERROR action as broadcastErrorFile and broadcastErrorMessage, but with an
     * empty FILE extra, so receivers cannot tell which file failed.
     */
    void broadcastError() {
        Intent intent = new Intent();
        intent.setAction("com.meldetec.suaraorangbicaralucu.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.FILE", "");
        sendBroadcast(intent);
    }

    void broadcastErrorFile(String file) {
        Intent intent = new Intent();
        intent.setAction("com.meldetec.suaraorangbicaralucu.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.FILE", file);
        sendBroadcast(intent);
    }

    void broadcastDeleted(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("com.meldetec.suaraorangbicaralucu.AudioCache.broadcast.DELETED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.FROM_URI", fromUri);
        intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.TO_PATH", toPath);
        sendBroadcast(intent);
    }

    void broadcastDownloading(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("com.meldetec.suaraorangbicaralucu.AudioCache.broadcast.DOWNLOADING");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.FROM_URI", fromUri);
        intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.TO_PATH", toPath);
        sendBroadcast(intent);
    }

    void broadcastDownloaded(String fromUri, String toPath, boolean autoplay) {
        Intent intent = new Intent();
        intent.setAction("com.meldetec.suaraorangbicaralucu.AudioCache.broadcast.DOWNLOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.FROM_URI", fromUri);
        intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.TO_PATH", toPath);
        intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.AUTOPLAY", autoplay);
        sendBroadcast(intent);
    }

    /**
     * The status is sent as its enum name, for example "READY", and the URI goes under the FILE
     * key rather than FROM_URI.
     */
    void broadcastStatusChange(String fromUri, CacheState status) {
        Intent intent = new Intent();
        intent.setAction("com.meldetec.suaraorangbicaralucu.AudioCache.broadcast.STATUS_CHANGE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.STATUS", status.name());
        intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.FILE", fromUri);
        sendBroadcast(intent);
    }

    void broadcastErrorMessage(String fromUri, String errorMessage) {
        Intent intent = new Intent();
        intent.setAction("com.meldetec.suaraorangbicaralucu.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.ERROR_MESSAGE", errorMessage);
        intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.FILE", fromUri);
        sendBroadcast(intent);
    }

    /**
     * Returns a new ServiceBinder for each bind, wrapping this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    /**
     * NetworkUtil gets its context first because downloadAudio and deleteCache call
     * NetworkUtil.isConnected.
     */
    @Override
    public void onCreate() {
        NetworkUtil.setContext(this);
        // The field initializer already creates a map, so a new one is made only when the field is
        // null or holds the shared DEFAULT_CACHE instance.
        if (cache == null || cache == AudioCacheMap.DEFAULT_CACHE) {
            // Need to initialize the cache
            cache = new AudioCacheMap();
        }
        // This listener is replaced when a loaded cache arrives, because the loader receiver sets
        // a CacheEventListener on the new map.
        cache.setListener(new CacheEventListener(this));
        // Each receiver is created and registered only when its field is null, so a second
        // onCreate on the same instance does not register it twice.
        if (downloaderReceiver == null) {
            IntentFilter filter = new IntentFilter("com.meldetec.suaraorangbicaralucu.FileDownloader.broadcast.DOWNLOADED");
            filter.addAction("com.meldetec.suaraorangbicaralucu.FileDownloader.broadcast.DOWNLOADING");
            filter.addAction("com.meldetec.suaraorangbicaralucu.FileDownloader.broadcast.CANCELLED");
            filter.addAction("com.meldetec.suaraorangbicaralucu.FileDownloader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            downloaderReceiver = new FileDownloaderReceiver(this);
            if (downloaderReceiver != null) {
                registerAppReceiver(downloaderReceiver, filter);
            }
        }
        if (saverReceiver == null) {
            IntentFilter filter = new IntentFilter("com.meldetec.suaraorangbicaralucu.AudioCacheSaver.broadcast.SAVED");
            filter.addAction("com.meldetec.suaraorangbicaralucu.AudioCacheSaver.broadcast.CANCELLED");
            filter.addAction("com.meldetec.suaraorangbicaralucu.AudioCacheSaver.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            saverReceiver = new AudioCacheSaverReceiver(this);
            if (saverReceiver != null) {
                registerAppReceiver(saverReceiver, filter);
                // A fresh saver receiver means no save is in progress, so the duplicate guard is
                // reset.
                saving = false;
                savingFileName = "";
            }
        }
        if (loaderReceiver == null) {
            IntentFilter filter = new IntentFilter("com.meldetec.suaraorangbicaralucu.AudioCacheLoader.broadcast.LOADED");
            filter.addAction("com.meldetec.suaraorangbicaralucu.AudioCacheLoader.broadcast.CANCELLED");
            filter.addAction("com.meldetec.suaraorangbicaralucu.AudioCacheLoader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            loaderReceiver = new AudioCacheLoaderReceiver(this);
            if (loaderReceiver != null) {
                registerAppReceiver(loaderReceiver, filter);
                loading = false;
                loadingFileName = "";
            }
        }
    }

    /**
     * Missing or empty FILENAME extras fall back to the default cache file name for both save and
     * load. START and SET_ITEM do nothing here. START_NOT_STICKY tells the system not to recreate
     * the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (action.equals("com.meldetec.suaraorangbicaralucu.AudioCache.action.START")) {
        } else if (action.equals("com.meldetec.suaraorangbicaralucu.AudioCache.action.SAVE_CACHE")) {
            String cacheFile = intent.getStringExtra(
                    "com.meldetec.suaraorangbicaralucu.extra.FILENAME");
            if (cacheFile == null || cacheFile.length() == 0) {
                cacheFile = "com.meldetec.suaraorangbicaralucu_cache.dat";
            }
            saveCache(cacheFile);
        } else if (action.equals("com.meldetec.suaraorangbicaralucu.AudioCache.action.LOAD_CACHE")) {
            String cacheFile = intent.getStringExtra(
                    "com.meldetec.suaraorangbicaralucu.extra.FILENAME");
            if (cacheFile == null || cacheFile.length() == 0) {
                cacheFile = "com.meldetec.suaraorangbicaralucu_cache.dat";
            }
            loadCache(cacheFile);
        } else if (action.equals("com.meldetec.suaraorangbicaralucu.AudioCache.action.SET_ITEM")) {
        } else if (action.equals("com.meldetec.suaraorangbicaralucu.AudioCache.action.DOWNLOAD")) {
            String fromUri = intent.getStringExtra(
                    "com.meldetec.suaraorangbicaralucu.extra.FROM_URI");
            boolean overwrite = intent.getBooleanExtra(
                    "com.meldetec.suaraorangbicaralucu.extra.OVERWRITE", false);
            boolean autoplay = intent.getBooleanExtra(
                    "com.meldetec.suaraorangbicaralucu.extra.AUTOPLAY", false);
            downloadAudio(fromUri, overwrite, autoplay);
        } else if (action.equals("com.meldetec.suaraorangbicaralucu.AudioCache.action.DELETE")) {
            String fromUri = intent.getStringExtra(
                    "com.meldetec.suaraorangbicaralucu.extra.FROM_URI");
            deleteCache(fromUri);
        }
        return START_NOT_STICKY;
    }

    /**
     * Returning true makes the system call onRebind when clients bind again after all of them have
     * unbound.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }

    /**
     * Order matters here. savingFileName is reset to "" before saveCache runs, so the final save
     * is never skipped as a duplicate. The map is put into the intent before cache is set to null.
     * If cacheFileName is "", no save happens.
     */
    @Override
    public void onDestroy() {
        if (downloaderReceiver != null) {
            unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
        if (saverReceiver != null) {
            unregisterReceiver(saverReceiver);
            saverReceiver = null;
            saving = false;
            savingFileName = "";
        }
        if (loaderReceiver != null) {
            unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loading = false;
            loadingFileName = "";
        }
        saveCache(cacheFileName);
        if (cache != null) {
            cache.setListener(null);
        }
        // After this line every forwarding method returns its default value.
        cache = null;
    }

    /**
     * Stores the listener on this service only; the inner map's listener is not changed here.
     */
    @Override
    public void setListener(AudioCacheListener cacheListener) {
        listener = cacheListener;
    }

    @Override
    public void setItemStatus(String fromUri, CacheState status) {
        if (cache != null) {
            cache.setItemStatus(fromUri, status);
        }
    }

    @Override
    public void setItemProgressStatus(String fromUri, int progress, CacheState status) {
        if (cache != null) {
            cache.setItemProgressStatus(fromUri, progress, status);
        }
    }

    @Override
    public void setItemComplete(String fromUri, boolean complete) {
        if (cache != null) {
            cache.setItemComplete(fromUri, complete);
        }
    }

    @Override
    public void setItemProgress(String fromUri, int progress) {
        if (cache != null) {
            cache.setItemProgress(fromUri, progress);
        }
    }

    @Override
    public void setItemPath(String fromUri, String localPath) {
        if (cache != null) {
            cache.setItemPath(fromUri, localPath);
        }
    }

    @Override
    public String generatePath(String fromUri) {
        String pathValue = "";
        if (cache != null) {
            pathValue = cache.generatePath(fromUri);
        }
        return pathValue;
    }

    @Override
    public String getCachePath() {
        String pathValue = "";
        if (cache != null) {
            pathValue = cache.getCachePath();
        }
        return pathValue;
    }

    @Override
    public boolean hasCachedFile(String fromUri) {
        boolean hasItem = false;
        if (cache != null) {
            hasItem = cache.hasCachedFile(fromUri);
        }
        return hasItem;
    }

    @Override
    public String getTempPath(String fromUri) {
        String pathValue = "";
        if (cache != null) {
            pathValue = cache.getTempPath(fromUri);
        }
        return pathValue;
    }

    @Override
    public String getFilePath(String fromUri) {
        String pathValue = "";
        if (cache != null) {
            pathValue = cache.getFilePath(fromUri);
        }
        return pathValue;
    }

    @Override
    public boolean containsItem(String fromUri) {
        boolean hasValue = false;
        if (cache != null) {
            hasValue = cache.containsItem(fromUri);
        }
        return hasValue;
    }

    @Override
    public CacheItem getItem(String fromUri) {
        CacheItem item = CacheItem.empty();
        if (cache != null) {
            item = cache.getItem(fromUri);
        }
        return item;
    }

    @Override
    public CacheState getStatus(String fromUri) {
        CacheState status = CacheState.NONE;
        if (cache != null) {
            status = cache.getStatus(fromUri);
        }
        return status;
    }
}
