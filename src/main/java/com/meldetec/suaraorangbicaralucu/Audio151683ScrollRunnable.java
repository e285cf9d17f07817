/*
 * Scrolls the given view to the activity's trackInfoScrollY, with the horizontal offset fixed at
 * 0. The offset is read when the runnable runs, not when it is built.
 */
package com.meldetec.suaraorangbicaralucu;

import android.widget.ScrollView;

final class Audio151683ScrollRunnable implements Runnable {
    final Audio151683 activity;
    final ScrollView scrollView;

    Audio151683ScrollRunnable(Audio151683 audio151683Activity, ScrollView view) {
        this.activity = audio151683Activity;
        this.scrollView = view;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
    }
}
