/*
 * Turns a Playlist's fields and items into one JSON object and parses it back. Loading takes two
 * steps: open reads and parses the whole file and must succeed before getPlaylist, which
 * dereferences the parsed object. save writes the playlist passed to the constructor, so a storage
 * made with the no-argument constructor can only load. JSON errors are wrapped in IOException so
 * callers handle one exception type, and the loading and saving flags are volatile so other
 * threads can poll them.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes one playlist as JSON in the app's private files: the time it was written
 * (timestamp), the playlist's id, name and seed values, and its items. A load opens the file first,
 * which sets timestamp, and builds the playlist only when asked. A missing file is a
 * FileNotFoundException; a file that is not such JSON is an IOException.
 */
class PlaylistStorage {
    /**
     * Set by callers; only isCancelled reads it.
     */
    volatile CancelReason state;
    /**
     * Milliseconds since the epoch, as written by save. Stays 0 until open reads it.
     */
    long timestamp;
    private final Playlist playlist;
    /**
     * Null until open parses a file, which is what isFailed reports.
     */
    private JSONObject json;
    private volatile boolean loading;
    private volatile boolean saving;

    PlaylistStorage() {
        this(null);
    }

    PlaylistStorage(Playlist playlist) {
        this.playlist = playlist;
    }

    void open(Context context, String filename) throws IOException {
        loading = true;
        // try-with-resources closes the file even when parsing throws.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.openFileInput(filename), "UTF-8"))) {
            StringBuilder text = new StringBuilder();
            // save writes string values with their newlines escaped, so joining lines without
            // separators keeps the text parseable.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                text.append(line);
            }
            json = new JSONObject(text.toString());
            // A missing or non-numeric timestamp throws JSONException, so the file counts as bad.
            timestamp = json.getLong("timestamp");
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            loading = false;
        }
    }

    Playlist getPlaylist(Context context) throws IOException {
        try {
            // Every field except owner is required, and a missing one becomes an IOException.
            // owner falls back to an empty string through optString.
            JSONArray array = json.getJSONArray("items");
            List<AudioItem> items = new ArrayList<AudioItem>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                items.add(new AudioItem(item.getString("uri"), item.getString("title"),
                        item.getString("description"), TrackType.valueOf(item.getString("type"))));
            }
            return new Playlist(json.getString("id"), json.getString("name"),
                    PlaylistBuildMode.valueOf(json.getString("buildMode")),
                    PlayMode.valueOf(json.getString("playMode")),
                    RepeatMode.valueOf(json.getString("repeatMode")),
                    json.optString("owner"), items);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    void save(Context context, String filename) throws IOException {
        saving = true;
        // MODE_PRIVATE replaces any earlier file with this name instead of appending to it.
        try (OutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
            JSONArray items = new JSONArray();
            for (int i = 0; i < playlist.size(); i++) {
                AudioItem item = playlist.getItem(i);
                items.put(new JSONObject().put("uri", item.getUri())
                        .put("title", item.getTitle())
                        .put("description", item.getDescription())
                        .put("type", item.getType().name()));
            }
            // The write time, which open later exposes as timestamp.
            JSONObject file = new JSONObject().put("timestamp", System.currentTimeMillis())
                    .put("id", playlist.getId())
                    .put("name", playlist.getName())
                    .put("buildMode", playlist.getBuildMode().name())
                    .put("playMode", playlist.getPlayMode().name())
                    .put("repeatMode", playlist.getRepeatMode().name())
                    .put("owner", playlist.getOwner())
                    .put("items", items);
            // Written in one call, as UTF-8 to match the reader in open.
            out.write(file.toString().getBytes("UTF-8"));
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            saving = false;
        }
    }

    boolean isCancelled() {
        return state == CancelReason.CANCELLED;
    }

    /**
     * True while nothing has been read, which open only leaves so by throwing.
     */
    boolean isFailed() {
        return json == null;
    }

    boolean isLoading() {
        return loading;
    }

    boolean isSaving() {
        return saving;
    }
}
