/*
 * Keeps one CacheItem per remote URI in a HashMap and lets callers set status, progress,
 * completion and local path, creating the entry on first use. Status changes are passed to the
 * single listener; progress-only, completion and path changes are not. The same entries are
 * written in two formats with the same field order: a DataOutputStream index file and a Parcel.
 * Each format is read back into a fresh map.
 */
package com.meldetec.suaraorangbicaralucu;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * AudioCacheStore held in memory. It is parcelled to the saver and back from the loader; the
 * listener stays behind. Methods are synchronized because background tasks and receivers both
 * change it.
 */
public class AudioCacheMap implements AudioCacheStore, Parcelable {

    static final AudioCacheMap DEFAULT_CACHE = new AudioCacheMap();

    /**
     * Keyed by the exact URI string, so two spellings of one address are separate entries.
     */
    private final Map<String, CacheItem> items = new HashMap<>();
    /**
     * Holds at most one listener; setListener replaces it, and null turns notification off.
     */
    private AudioCacheListener listener;

    public AudioCacheMap() {
    }

    /**
     * Not synchronized itself. Callers hold the lock, except readFrom and createFromParcel, which
     * fill a map that no other code holds yet.
     */
    private CacheItem item(String fromUri) {
        CacheItem item = items.get(fromUri);
        if (item == null) {
            item = new CacheItem();
            items.put(fromUri, item);
        }
        return item;
    }

    /**
     * Called from synchronized setters, so the listener runs with this map's lock held.
     */
    private void notifyStatus(String fromUri, CacheState status) {
        if (listener != null) {
            listener.onStatusChanged(fromUri, status);
        }
    }

    @Override
    public synchronized void setListener(AudioCacheListener cacheListener) {
        listener = cacheListener;
    }

    @Override
    public synchronized void setItemStatus(String fromUri, CacheState status) {
        item(fromUri).status = status;
        notifyStatus(fromUri, status);
    }

    @Override
    public synchronized void setItemProgressStatus(String fromUri, int progress, CacheState status) {
        CacheItem item = item(fromUri);
        item.progress = progress;
        item.status = status;
        notifyStatus(fromUri, status);
    }

    @Override
    public synchronized void setItemComplete(String fromUri, boolean complete) {
        item(fromUri).complete = complete;
    }

    @Override
    public synchronized void setItemProgress(String fromUri, int progress) {
        item(fromUri).progress = progress;
    }

    @Override
    public synchronized void setItemPath(String fromUri, String localPath) {
        item(fromUri).path = localPath;
    }

    /**
     * The same URI always gets the same file name inside the cache directory.
     */
    @Override
    public String generatePath(String fromUri) {
        // The file is named by Integer.toHexString of the URI's hashCode. For example, a hash of
        // 255 gives ff, and a negative hash gives eight hex digits.
        return new File(getCachePath(), Integer.toHexString(fromUri.hashCode())).getPath();
    }

    /**
     * The app's own directory on external storage, the one Context.getExternalCacheDir gives.
     */
    @Override
    public String getCachePath() {
        // Only computes the path; nothing here creates the directory.
        return new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.meldetec.suaraorangbicaralucu/cache/audio").getPath();
    }

    @Override
    public synchronized boolean hasCachedFile(String fromUri) {
        CacheItem item = items.get(fromUri);
        // A missing entry, an uncached one or an empty path all give false.
        return item != null && item.isCached() && item.path.length() > 0;
    }

    @Override
    public String getTempPath(String fromUri) {
        // Appends .tmp to the stored path; for example, /x/ab becomes /x/ab.tmp.
        return getFilePath(fromUri) + ".tmp";
    }

    @Override
    public synchronized String getFilePath(String fromUri) {
        CacheItem item = items.get(fromUri);
        return item != null ? item.path : "";
    }

    @Override
    public synchronized boolean containsItem(String fromUri) {
        return items.containsKey(fromUri);
    }

    @Override
    public synchronized CacheItem getItem(String fromUri) {
        CacheItem item = items.get(fromUri);
        // Never returns null: an unknown URI yields CacheItem.empty(), and unlike the setters this
        // adds nothing to the map.
        return item != null ? item : CacheItem.empty();
    }

    @Override
    public synchronized CacheState getStatus(String fromUri) {
        // Goes through getItem, so an unknown URI gets the empty item's state.
        return getItem(fromUri).getState();
    }

    /**
     * The index file written by AudioCacheSaver and read by AudioCacheLoader.
     */
    synchronized void writeTo(DataOutputStream out) throws IOException {
        // Layout is the entry count, then for each entry the URI, path, status name, progress and
        // complete; readFrom reads them in the same order.
        out.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            CacheItem item = entry.getValue();
            out.writeUTF(entry.getKey());
            out.writeUTF(item.path);
            // Status is stored by enum name, so renaming a CacheState constant makes files written
            // earlier throw on load.
            out.writeUTF(item.status.name());
            out.writeInt(item.progress);
            out.writeBoolean(item.complete);
        }
    }

    /**
     * Duplicate URIs in a file collapse into one entry, with the later values winning. A count of
     * 0 or less gives an empty map.
     */
    static AudioCacheMap readFrom(DataInputStream in) throws IOException {
        AudioCacheMap map = new AudioCacheMap();
        for (int count = in.readInt(); count > 0; count--) {
            CacheItem item = map.item(in.readUTF());
            item.path = in.readUTF();
            item.status = CacheState.valueOf(in.readUTF());
            item.progress = in.readInt();
            item.complete = in.readBoolean();
        }
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            CacheItem item = entry.getValue();
            dest.writeString(entry.getKey());
            dest.writeString(item.path);
            dest.writeString(item.status.name());
            dest.writeInt(item.progress);
            // complete travels as 1 or 0, and createFromParcel reads every field back in this
            // exact order.
            dest.writeInt(item.complete ? 1 : 0);
        }
    }

    /**
     * Rebuilds the map without a listener; whoever receives it attaches its own.
     */
    public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
        @Override
        public AudioCacheMap createFromParcel(Parcel source) {
            AudioCacheMap map = new AudioCacheMap();
            for (int count = source.readInt(); count > 0; count--) {
                CacheItem item = map.item(source.readString());
                item.path = source.readString();
                item.status = CacheState.valueOf(source.readString());
                item.progress = source.readInt();
                item.complete = source.readInt() != 0;
            }
            return map;
        }

        @Override
        public AudioCacheMap[] newArray(int size) {
            return new AudioCacheMap[size];
        }
    };
}
