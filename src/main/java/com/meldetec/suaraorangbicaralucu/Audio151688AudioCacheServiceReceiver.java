/*
 * Receiver for audio-cache broadcasts meant for Audio151688. It declares an activity field, but
 * nothing in this class reads it.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Its onReceive ignores every intent; no constructor sets activity.
 */
public class Audio151688AudioCacheServiceReceiver extends BroadcastReceiver {
	Audio151688 activity;
	
	/**
	 * Cache events are ignored.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
