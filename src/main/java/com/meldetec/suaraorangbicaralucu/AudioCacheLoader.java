/*
 * Runs on the IntentService worker thread, one intent at a time. It opens the file named in the
 * FILENAME extra and reads it with AudioCacheMap.readFrom. It then broadcasts the outcome with
 * that same file name, so AudioCacheLoaderReceiver can match it against the load it asked for.
 */
package com.meldetec.suaraorangbicaralucu;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads an AudioCacheMap from the named file in the app's private files and reports LOADED with
 * it, or ERROR. A file that does not exist yet loads as an empty map, so the service still takes
 * the name and saves to it later.
 */
public class AudioCacheLoader extends IntentService {

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fileName = intent.getStringExtra("com.meldetec.suaraorangbicaralucu.extra.FILENAME");
        AudioCacheMap cache;
        // try-with-resources closes the streams on both success and failure.
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(openFileInput(fileName)))) {
            cache = AudioCacheMap.readFrom(in);
        } catch (FileNotFoundException e) {
            cache = new AudioCacheMap();
        } catch (IOException e) {
            // A read error, such as a file that ends early, becomes ERROR, and no partially read
            // map is sent.
            cache = null;
        }
        Intent broadcastIntent = new Intent();
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.meldetec.suaraorangbicaralucu.extra.FILENAME", fileName);
        if (cache != null) {
            broadcastIntent.setAction("com.meldetec.suaraorangbicaralucu.AudioCacheLoader.broadcast.LOADED");
            broadcastIntent.putExtra("com.meldetec.suaraorangbicaralucu.extra.AUDIO_CACHE", cache);
        } else {
            broadcastIntent.setAction("com.meldetec.suaraorangbicaralucu.AudioCacheLoader.broadcast.ERROR");
        }
        sendBroadcast(broadcastIntent);
    }
}
