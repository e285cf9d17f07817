/*
 * A player kind with a single value, STREAM, and no other kinds.
 */
package com.meldetec.suaraorangbicaralucu;

public enum PlayerType {
    STREAM
}
