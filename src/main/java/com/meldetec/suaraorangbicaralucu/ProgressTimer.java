/*
 * The timer is its own runnable. Each run calls the task and then posts itself again, and start
 * first removes any pending post so only one chain exists.
 */
package com.meldetec.suaraorangbicaralucu;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the given runnable on the main thread every half second, from start() until stop().
 * Starting again while running does not add a second loop.
 */
final class ProgressTimer implements Runnable {

    private static final long INTERVAL_MILLIS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task;

    ProgressTimer(Runnable task) {
        this.task = task;
    }

    void start() {
        handler.removeCallbacks(this);
        handler.post(this);
    }

    void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        task.run();
        // Posting again only after the task runs means the interval counts from the task's end,
        // and a task that throws ends the loop.
        handler.postDelayed(this, INTERVAL_MILLIS);
    }
}
