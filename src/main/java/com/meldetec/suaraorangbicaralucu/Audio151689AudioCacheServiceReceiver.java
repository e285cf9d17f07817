/*
 * Receiver whose onReceive is empty, so any broadcast it gets has no effect on Audio151689.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * No constructor here assigns activity, so it stays null unless another class sets it.
 */
public class Audio151689AudioCacheServiceReceiver extends BroadcastReceiver
{
    Audio151689 activity;

    @Override
    public void onReceive(final Context context, final Intent intent) {
    }
}
