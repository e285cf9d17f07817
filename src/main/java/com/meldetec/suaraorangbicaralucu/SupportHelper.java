package com.meldetec.suaraorangbicaralucu;

/**
 * Stand-in for the analytics check made while the About dialog is built. The app has no
 * analytics, so it answers false.
 */
final class SupportHelper {
    private SupportHelper() {
    }

    static boolean a() {
        return false;
    }
}
