/*
 * Read by Playlist, where SHUFFLE makes moves follow the shuffled order list.
 */
package com.meldetec.suaraorangbicaralucu;

enum PlayMode {
    SEQUENTIAL, SHUFFLE
}
