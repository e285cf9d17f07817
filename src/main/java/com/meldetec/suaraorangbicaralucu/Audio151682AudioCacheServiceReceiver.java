/*
 * Receiver for cache service events. Its activity field is not assigned in this class, and
 * onReceive returns at once.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds an activity reference but takes no action on any broadcast it receives.
 */
@SuppressWarnings("JavaDoc")
public class Audio151682AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio151682 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cache service broadcasts are not acted upon.
    }
}
