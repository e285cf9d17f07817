/*
 * Scrolls one ScrollView to Audio151689's trackInfoScrollY when run. The view and activity are
 * fixed at construction, and only the offset is read live.
 */
package com.meldetec.suaraorangbicaralucu;

import android.widget.ScrollView;

/**
 * Scrolls the view back to the saved {@code trackInfoScrollY}.
 */
final class Audio151689ScrollRunnable implements Runnable {

    final Audio151689 activity;
    /**
     * The view that is scrolled, the same instance every time this runnable runs.
     */
    final ScrollView scrollView;

    Audio151689ScrollRunnable(Audio151689 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        // trackInfoScrollY is read when this runs, not when it is posted. x is always 0.
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
