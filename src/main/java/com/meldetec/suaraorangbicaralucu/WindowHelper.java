/*
 * Exposes a static window setup hook for activities that does nothing, in a class that cannot be
 * instantiated.
 */
package com.meldetec.suaraorangbicaralucu;

import android.app.Activity;

/**
 * Stand-in for the window setup hook called last in onCreate. The theme already sets up the
 * window, so it sets no flags.
 */
final class WindowHelper {
    private WindowHelper() {
    }

    static void init(Activity activity) {
    }
}
