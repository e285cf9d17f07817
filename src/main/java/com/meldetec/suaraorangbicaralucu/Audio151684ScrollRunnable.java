/*
 * Runnable that restores the track-info dialog's scroll offset. It reads trackInfoScrollY when it
 * runs, not when it is built, so it uses the value the activity holds at that moment.
 */
package com.meldetec.suaraorangbicaralucu;

import android.widget.ScrollView;

/**
 * Scrolls to the saved trackInfoScrollY; the horizontal offset is always 0.
 */
final class Audio151684ScrollRunnable implements Runnable {
    final Audio151684 activity;
    final ScrollView scrollView;

    Audio151684ScrollRunnable(Audio151684 audio151684Activity, ScrollView view) {
        this.activity = audio151684Activity;
        this.scrollView = view;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
    }
}
