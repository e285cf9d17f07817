/*
 * Applies the owner's trackInfoScrollY to the captured ScrollView when run. The value is read at
 * run time, not at construction, so a change made before the post runs is honoured.
 */
package com.meldetec.suaraorangbicaralucu;

import android.widget.ScrollView;

final class Audio151688ScrollRunnable implements Runnable {
    final ScrollView view;
    final Audio151688 owner;
    Audio151688ScrollRunnable(Audio151688 owner, ScrollView view) {
        this.owner = owner;
        this.view = view;
    }
    @Override
    public final void run() {
        // Restores trackInfoScrollY. x is always 0 because a ScrollView scrolls only vertically.
        this.view.scrollTo(0, this.owner.trackInfoScrollY);
    }
}
