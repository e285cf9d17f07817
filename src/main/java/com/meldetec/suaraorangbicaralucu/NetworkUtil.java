/*
 * Keeps one static Context, through which both checks ask the ConnectivityManager for the active
 * network.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity checks for callers without a Context. AudioCacheService hands over the
 * application context when it is created.
 */
public class NetworkUtil {
    private static Context context;

    static void setContext(Context appContext) {
        // Only the application context is kept, so the static field does not keep an Activity
        // alive.
        context = appContext.getApplicationContext();
    }

    private static NetworkInfo activeNetwork() {
        // Until setContext runs, both checks return false instead of failing.
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * Queued items are downloaded without being asked for only over Wi-Fi.
     */
    public static boolean isAutoDownloadEnabled() {
        NetworkInfo info = activeNetwork();
        // Mobile data, Ethernet or any other network type gives false even while connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
