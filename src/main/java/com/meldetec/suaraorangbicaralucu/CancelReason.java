/*
 * A reason with a single value, CANCELLED, and no other members.
 */
package com.meldetec.suaraorangbicaralucu;

enum CancelReason {
    CANCELLED
}
