/*
 * Any AsyncTask subclass satisfies it without extra code, because the signature matches
 * AsyncTask.cancel.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * The running track info task a screen keeps so that it can cancel it. AsyncTask's own cancel
 * implements it.
 */
interface TrackInfoTask {

    boolean cancel(boolean mayInterruptIfRunning);
}
