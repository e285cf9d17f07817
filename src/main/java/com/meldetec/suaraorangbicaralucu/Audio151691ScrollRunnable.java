/*
 * Holds an activity and a ScrollView and, when run, moves the view vertically to the activity's
 * trackInfoScrollY. ScrollView clamps the offset to its content, so running this after layout lets
 * larger offsets take effect.
 */
package com.meldetec.suaraorangbicaralucu;

import android.widget.ScrollView;

/**
 * Scrolls the view back to the saved {@code trackInfoScrollY}.
 */
final class Audio151691ScrollRunnable implements Runnable {

    final Audio151691 activity;
    final ScrollView scrollView;

    Audio151691ScrollRunnable(Audio151691 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        // The saved y is read at run time, not when posted. Horizontal scroll is always 0.
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
