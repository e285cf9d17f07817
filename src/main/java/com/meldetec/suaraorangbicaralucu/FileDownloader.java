/*
 * Each start intent runs on IntentService's single worker thread, so downloads are handled one
 * after another in the order they arrive. A plain intent with no action carries FROM_URI, TO_PATH
 * and the options. A CANCEL intent only flags the download in progress, through the two volatile
 * fields. Progress goes out as broadcasts whose action names end in the status, and
 * FileDownloaderReceiver turns those into cache updates.
 */
package com.meldetec.suaraorangbicaralucu;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Downloads FROM_URI to TO_PATH with an HTTP GET, one request at a time, and reports DOWNLOADING,
 * then DOWNLOADED, CANCELLED or ERROR. The body goes to a temporary file first, so a failed or
 * cancelled transfer leaves nothing at TO_PATH.
 */
public class FileDownloader extends IntentService {

    /**
     * Written on the worker thread and read by onStartCommand on the main thread.
     */
    private volatile String downloadingUri;
    /**
     * Set on the main thread by a matching CANCEL and polled by the copy loop between reads;
     * cleared at the start of each download.
     */
    private volatile boolean cancelled;

    public FileDownloader() {
        super("FileDownloader");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // CANCEL is handled here because onHandleIntent would only see it after the running
        // download ends. The queued CANCEL intent is then ignored by onHandleIntent.
        if (intent != null && "com.meldetec.suaraorangbicaralucu.FileDownloader.action.CANCEL".equals(intent.getAction())) {
            String fromUri = intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.FROM_URI");
            // A CANCEL for a URI that is only queued is ignored, so that download still runs when
            // its turn comes.
            if (fromUri != null && fromUri.equals(downloadingUri)) {
                cancelled = true;
            }
        }
        // Every intent, CANCEL included, goes on to the base class, so it is queued for
        // onHandleIntent and counted towards stopping the service like any other start.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only intents without an action are download requests, so the CANCEL already handled in
        // onStartCommand ends here.
        if (intent == null || intent.getAction() != null) {
            return;
        }
        String fromUri = intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.FROM_URI");
        String toPath = intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.TO_PATH");
        boolean autoplay = intent.getBooleanExtra("com.meldetec.suaraorangbicaralucu.extra.AUTOPLAY", false);
        File file = new File(toPath);
        // Kept in the target's own directory, so the renameTo below is a move within one
        // directory.
        File tempFile = new File(toPath + ".tmp");
        // Published before the DOWNLOADING broadcast, so a CANCEL sent in response to it can
        // match.
        downloadingUri = fromUri;
        // Reset so that a late cancel aimed at the previous download cannot stop this one.
        cancelled = false;
        broadcast("DOWNLOADING", fromUri, toPath);
        try {
            // Without OVERWRITE, an existing file is reported DOWNLOADED at once with no network
            // access, though DOWNLOADING has already gone out.
            if (intent.getBooleanExtra("com.meldetec.suaraorangbicaralucu.extra.OVERWRITE", false) || !file.exists()) {
                download(intent, fromUri, tempFile);
                // The copy loop stops early when cancelled, so the temporary file may hold part of
                // the body. It is deleted, and no TO_PATH is sent.
                if (cancelled) {
                    tempFile.delete();
                    broadcast("CANCELLED", fromUri, null);
                    return;
                }
                // renameTo returns false instead of throwing, so a failure is turned into an
                // IOException to reach the ERROR path.
                if (!tempFile.renameTo(file)) {
                    throw new IOException("Could not write " + toPath);
                }
            }
            // AUTOPLAY is sent back so the receiver can pass the requester's choice on with
            // DOWNLOADED.
            Intent broadcastIntent = broadcastIntent("DOWNLOADED", fromUri, toPath);
            broadcastIntent.putExtra("com.meldetec.suaraorangbicaralucu.extra.AUTOPLAY", autoplay);
            sendBroadcast(broadcastIntent);
        } catch (IOException e) {
            // Covers HTTP-status, content-type, stream and rename failures alike; e.toString()
            // keeps the exception class in the message.
            tempFile.delete();
            Intent broadcastIntent = broadcastIntent("ERROR", fromUri, null);
            broadcastIntent.putExtra("com.meldetec.suaraorangbicaralucu.extra.ERROR_MESSAGE", e.toString());
            sendBroadcast(broadcastIntent);
        } finally {
            // Runs on every path, including the cancel return, so later CANCEL intents for this
            // URI no longer match.
            downloadingUri = null;
        }
    }

    private void download(Intent intent, String fromUri, File tempFile) throws IOException {
        // The connection is released in the finally below on every path, including the early
        // throws.
        HttpURLConnection connection = (HttpURLConnection) new URL(fromUri).openConnection();
        try {
            // The Accept value comes from the requesting intent, and it has to be set before
            // getResponseCode connects.
            connection.setRequestProperty("Accept",
                    intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.ACCEPT_HEADER"));
            int responseCode = connection.getResponseCode();
            // Anything but 200, such as 204 or 206, is an error.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + responseCode + " for " + fromUri);
            }
            String contentType = connection.getContentType();
            ArrayList<String> unacceptableMimeTypes = intent.getStringArrayListExtra(
                    "com.meldetec.suaraorangbicaralucu.extra.UNACCEPTABLE_MIME_TYPES");
            // With no Content-Type header or no list, any type is accepted.
            if (contentType != null && unacceptableMimeTypes != null) {
                // Parameters and case are dropped before the lookup, so "Text/HTML; charset=UTF-8"
                // becomes "text/html"; the list must therefore hold lower-case types.
                String mimeType = contentType.split(";")[0].trim().toLowerCase(Locale.US);
                if (unacceptableMimeTypes.contains(mimeType)) {
                    throw new IOException("Unacceptable content type " + mimeType + " for " + fromUri);
                }
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(tempFile)) {
                byte[] buffer = new byte[8192];
                int count;
                // cancelled is checked before each read, so a cancel takes effect within one 8 KB
                // buffer, or once a blocked read returns.
                while (!cancelled && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private Intent broadcastIntent(String broadcast, String fromUri, String toPath) {
        Intent intent = new Intent("com.meldetec.suaraorangbicaralucu.FileDownloader.broadcast." + broadcast);
        // Every category on a broadcast intent must be in the receiver's filter, so filters for
        // these actions have to list DEFAULT.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.FROM_URI", fromUri);
        // TO_PATH is left out for CANCELLED and ERROR, where no file was written.
        if (toPath != null) {
            intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.TO_PATH", toPath);
        }
        return intent;
    }

    private void broadcast(String broadcast, String fromUri, String toPath) {
        sendBroadcast(broadcastIntent(broadcast, fromUri, toPath));
    }
}
