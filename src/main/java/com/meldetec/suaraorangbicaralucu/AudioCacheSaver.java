/*
 * Saves the audio cache on a worker thread. The caller parcels an AudioCacheMap into the intent,
 * and this service writes it with writeTo. It answers with a broadcast whose action ends in SAVED
 * or ERROR, which AudioCacheSaverReceiver matches by file name.
 */
package com.meldetec.suaraorangbicaralucu;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the AudioCacheMap it is given to the named file in the app's private files and reports
 * SAVED or ERROR with that name.
 */
public class AudioCacheSaver extends IntentService {

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fileName = intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.FILENAME");
        AudioCacheMap cache = intent.getParcelableExtra("com.meldetec.suaraorangbicaralucu.extra.AUDIO_CACHE");
        String result = "SAVED";
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
                openFileOutput(fileName, MODE_PRIVATE)))) {
            cache.writeTo(out);
        } catch (IOException e) {
            // The result only picks the action suffix; the file name is sent either way.
            result = "ERROR";
        }
        Intent broadcastIntent = new Intent("com.meldetec.suaraorangbicaralucu.AudioCacheSaver.broadcast." + result);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.meldetec.suaraorangbicaralucu.extra.FILENAME", fileName);
        sendBroadcast(broadcastIntent);
    }
}
