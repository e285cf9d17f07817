/*
 * The playback status a Playlist holds; a new Playlist starts as Stopped.
 */
package com.meldetec.suaraorangbicaralucu;

enum PlaybackState {
    Preparing, Stopped, Playing, Paused
}
