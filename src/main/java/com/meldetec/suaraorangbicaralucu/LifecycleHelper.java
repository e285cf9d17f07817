/*
 * Static hooks that the screens call from their lifecycle methods; each returns at once, and the
 * private constructor prevents instances.
 */
package com.meldetec.suaraorangbicaralucu;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad and analytics hooks the screens call at each lifecycle step. The app shows
 * no ads and sends no analytics, so every hook does nothing.
 */
final class LifecycleHelper {
    private LifecycleHelper() {
    }

    /**
     * Receives the screen's content layout but leaves it unchanged.
     */
    static void attach(Activity activity, LinearLayout contentLayout) {
    }

    static void onStart(Activity activity) {
    }

    static void onResume(Activity activity) {
    }

    static void onPause(Activity activity) {
    }

    static void onStop(Activity activity) {
    }

    static void onDestroy(Activity activity) {
    }

    static void onBackPressed(Activity activity) {
    }

    static void onRestart() {
    }
}
