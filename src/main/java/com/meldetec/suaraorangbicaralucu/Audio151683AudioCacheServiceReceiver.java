/*
 * Is registered for cache service broadcasts but ignores every one of them, since onReceive does
 * nothing.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio151683AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio151683 activity;

    /**
     * Its activity field is never assigned anywhere within this class.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Cache service broadcasts are not acted upon by this screen.
    }
}
