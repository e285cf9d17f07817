/*
 * Receives the boolean outcome of the background delete from FileCheckTask.onPostExecute, on the
 * main thread. That outcome becomes either cache updates followed by a deleted broadcast, or an
 * error message.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * Ends AudioCacheService.deleteCache once FileCheckTask has removed the file.
 */
public class FileCheckCallback {
    private final AudioCacheService service;
    private final String fromUri;
    private final String path;

    public FileCheckCallback(AudioCacheService service, String fromUri, String path) {
        this.service = service;
        this.fromUri = fromUri;
        this.path = path;
    }

    void onFileChecked(boolean deleted) {
        if (deleted) {
            // The service's own delegates, which do nothing once it is destroyed
            service.setItemComplete(fromUri, false);
            service.setItemStatus(fromUri, CacheState.READY);
            service.broadcastDeleted(fromUri, path);
        } else {
            // On failure the item's complete flag and status stay as they were.
            service.broadcastErrorMessage(fromUri, "Could not delete " + path);
        }
    }
}
