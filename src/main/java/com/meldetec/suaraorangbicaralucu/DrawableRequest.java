/*
 * A mutable holder; index starts at 0 and callback at null until the caller sets them.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * One entry of DrawableLoader's queue: the index in the drawables array, and who gets the drawable.
 */
final class DrawableRequest {

    int index;
    DrawableLoadedListener callback;
}
