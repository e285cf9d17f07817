/*
 * doInBackground runs on AsyncTask's worker thread and reads only the first URI passed to execute,
 * and onPostExecute delivers the result on the main thread. onCancelled drops the listener, and
 * onPostExecute checks both isCancelled and the listener, so a cancelled task never calls back.
 */
package com.meldetec.suaraorangbicaralucu;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads the tags of a clip from its URI, remote (http or https) or a local path, and reports
 * them to the listener unless the task is cancelled. A clip that can't be read gives empty
 * metadata.
 */
final class UrlTrackInfoTask extends AsyncTask<String, Void, TrackMetadata> implements TrackInfoTask {

    private MetadataListener listener;

    UrlTrackInfoTask(MetadataListener listener) {
        this.listener = listener;
    }

    @Override
    protected final TrackMetadata doInBackground(String... uris) {
        String uri = uris[0];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                // Remote URIs use the overload that takes headers, here an empty map; local paths
                // use the plain overload below.
                retriever.setDataSource(uri, new HashMap<String, String>());
            } else {
                retriever.setDataSource(uri);
            }
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            // Falls back to the album artist, so a clip tagged only with an album artist still
            // shows one. With both missing, artist stays null.
            if (artist == null) {
                artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
            }
            return new TrackMetadataBuilder().setArtist(artist)
                    .setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                    .setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                    .build();
        } catch (RuntimeException e) {
            // An unreadable source makes setDataSource throw a RuntimeException, so the caller
            // gets empty metadata instead of a crash.
            return TrackMetadata.empty();
        } finally {
            try {
                // Runs on success and on failure, freeing the retriever every time.
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    protected final void onCancelled() {
        // The task stops holding the listener, so the listener's owner is no longer kept alive by
        // it.
        listener = null;
    }

    @Override
    protected final void onPostExecute(TrackMetadata trackMetadata) {
        if (!isCancelled() && listener != null) {
            listener.onMetadata(trackMetadata);
        }
    }
}
