/*
 * doInBackground derives the page URL from the stream URI, reads the whole body, strips HTML tags
 * and parses seven comma-separated fields into a TrackData. Errors go through fail, which calls
 * onError on the worker thread and returns an empty result. onPostExecute then hands the result to
 * the listener on the main thread. Cancelling clears the listener, and onPostExecute checks
 * isCancelled, so a cancelled task delivers no result.
 */
package com.meldetec.suaraorangbicaralucu;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the statistics of a live stream from its server's /7.html page. The listener always gets
 * a result, TrackData.empty() on failure, and on failure first gets onError with the item's URI.
 */
final class MetadataFetchTask extends AsyncTask<String, Void, TrackData> implements TrackInfoTask {

    /** The server has no 7.html page; the listener remembers the URI. */
    static final int ERROR_NO_PAGE = -1;
    /** Reading failed, which may pass; the listener does not remember the URI. */
    static final int ERROR_IO = -2;
    /** The page does not hold the seven fields; the listener remembers the URI. */
    static final int ERROR_BAD_PAGE = -3;

    private TrackDataListener listener;

    MetadataFetchTask(TrackDataListener listener) {
        this.listener = listener;
    }

    @Override
    protected final TrackData doInBackground(String... uris) {
        String uri = uris[0];
        try {
            URL url = new URL(uri);
            // Keeps the scheme, host and port and swaps only the path, so a URI with port 8000 and
            // path /stream gives /7.html on port 8000; a port of -1 means the scheme's default.
            HttpURLConnection connection = (HttpURLConnection) new URL(url.getProtocol(),
                    url.getHost(), url.getPort(), "/7.html").openConnection();
            // Stream servers serve this page to browsers only.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            try {
                // A 404 and a 500 alike give ERROR_NO_PAGE.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return fail(uri, ERROR_NO_PAGE);
                }
                StringBuilder body = new StringBuilder();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream(), "UTF-8"));
                try {
                    // Lines are joined without separators, so a field split over two lines runs
                    // together.
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        body.append(line);
                    }
                } finally {
                    reader.close();
                }
                // Current listeners, status, peak, max, unique listeners, bitrate and song title.
                // The limit keeps commas inside the song title.
                String[] fields = body.toString().replaceAll("<[^>]*>", "").trim().split(",", 7);
                // Fewer than six commas give fewer than seven fields.
                if (fields.length < 7) {
                    return fail(uri, ERROR_BAD_PAGE);
                }
                // Any field that is not a plain integer after trimming throws a
                // NumberFormatException, which is caught below as a bad page.
                return new TrackData(Integer.parseInt(fields[0].trim()),
                        Integer.parseInt(fields[1].trim()), Integer.parseInt(fields[2].trim()),
                        Integer.parseInt(fields[3].trim()), Integer.parseInt(fields[4].trim()),
                        Integer.parseInt(fields[5].trim()), fields[6].trim());
            } finally {
                connection.disconnect();
            }
        } catch (NumberFormatException e) {
            return fail(uri, ERROR_BAD_PAGE);
        } catch (IOException e) {
            return fail(uri, ERROR_IO);
        }
    }

    private TrackData fail(String uri, int code) {
        // Copied to a local because onCancelled may null the field on the main thread while this
        // runs on the worker thread.
        TrackDataListener current = listener;
        if (current != null) {
            current.onError(uri, code);
        }
        return TrackData.empty();
    }

    @Override
    protected final void onCancelled() {
        // Dropping the listener lets it be collected while the background work ends, and stops a
        // later fail from calling onError.
        listener = null;
    }

    @Override
    protected final void onPostExecute(TrackData trackData) {
        // With no listener, the result is dropped.
        if (!isCancelled() && listener != null) {
            listener.onResult(trackData);
        }
    }
}
