/*
 * An AsyncTask that takes a single path, deletes the file in doInBackground and hands the result
 * to a FileCheckCallback in onPostExecute.
 */
package com.meldetec.suaraorangbicaralucu;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes a cached file off the main thread and hands the outcome to its callback.
 */
public class FileCheckTask extends AsyncTask<String, Void, Boolean> {
    private final FileCheckCallback callback;

    public FileCheckTask(FileCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        File file = new File(paths[0]);
        // Only paths[0] is used. A missing file counts as deleted, so deleting twice still reports
        // success; only a failed delete of an existing file gives false.
        return !file.exists() || file.delete();
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        callback.onFileChecked(deleted);
    }
}
