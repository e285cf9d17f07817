/*
 * Three branches share one shape: match the reply's file name against savingFileName, report
 * through the service, clear saving and savingFileName, then load pendingFileName if one is
 * waiting. This is where a load that was parked in pendingFileName during a save gets started.
 * Replies for any other name leave all state untouched.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles AudioCacheSaver results that match savingFileName. Saved, cancelled and failed saves all
 * clear the in-flight state and then start any waiting load, so a switch requested through
 * requestPlayback continues even when the save did not succeed.
 */
public class AudioCacheSaverReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheSaverReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.meldetec.suaraorangbicaralucu.AudioCacheSaver.broadcast.SAVED".equals(action)) {
            String cacheFileName =
                    intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.FILENAME");
            // savingFileName is "" once a save is handled, so a repeated reply is dropped. For
            // example, SAVED for a.dat while b.dat is saving does nothing.
            if (cacheFileName != null && cacheFileName.equals(service.savingFileName)) {
                service.broadcastSaved(cacheFileName);
                // Cleared before loading the pending file, so a later save of the same name is not
                // treated as a duplicate.
                service.saving = false;
                service.savingFileName = "";

                // Both "" and null mean that no load is waiting.
                if (service.pendingFileName != null && service.pendingFileName.length() > 0) {
                    // loadCache clears pendingFileName itself when it matches. The next line also
                    // covers the case where loadCache returned early.
                    service.loadCache(service.pendingFileName);
                    service.pendingFileName = "";
                }
            }
        } else if ("com.meldetec.suaraorangbicaralucu.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
            String cacheFileName =
                    intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.FILENAME");
            if (cacheFileName != null && cacheFileName.equals(service.savingFileName)) {
                // A cancelled save still reports with its file name.
                service.broadcastCancelled(cacheFileName);
                // saving is cleared before loadCache runs, the same as in the SAVED branch.
                service.saving = false;
                service.savingFileName = "";

                if (service.pendingFileName != null && service.pendingFileName.length() > 0) {
                    // This is the same hand-off as after SAVED: the waiting file loads even though
                    // this save was cancelled.
                    service.loadCache(service.pendingFileName);
                    service.pendingFileName = "";
                }
            }
        } else if ("com.meldetec.suaraorangbicaralucu.AudioCacheSaver.broadcast.ERROR".equals(action)) {
            String cacheFileName =
                    intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.FILENAME");
            if (cacheFileName != null && cacheFileName.equals(service.savingFileName)) {
                // The error broadcast carries no file name. Only the saver's reply is checked
                // against savingFileName.
                service.broadcastError();
                service.saving = false;
                service.savingFileName = "";

                if (service.pendingFileName != null && service.pendingFileName.length() > 0) {
                    // After a failed save the waiting file still loads; nothing here retries the
                    // save.
                    service.loadCache(service.pendingFileName);
                    service.pendingFileName = "";
                }
            }
        }
    }
}
