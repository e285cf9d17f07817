/*
 * Tags an advance through the playlist with its cause.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * Why the playlist moves to the next item: a user's request, or the end of the current track.
 */
enum AdvanceReason {
    MANUAL, AUTOMATIC
}
