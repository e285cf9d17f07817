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
        context = appContext.getApplicationContext();
    }

    public static boolean isConnected() {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
