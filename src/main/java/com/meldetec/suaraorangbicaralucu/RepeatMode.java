/*
 * Repeat settings. The expander defaults to OFF, and a saved playlist stores them by name.
 */
package com.meldetec.suaraorangbicaralucu;

enum RepeatMode {
    OFF, ONE_TRACK, ALL_TRACKS
}
