/*
 * The single callback through which a queued drawable request is answered once its drawable is
 * ready.
 */
package com.meldetec.suaraorangbicaralucu;

import android.graphics.drawable.Drawable;

/**
 * Receives a DrawableRequest's drawable on the DrawableLoader's handler thread.
 */
interface DrawableLoadedListener {

    void onDrawableLoaded(Drawable drawable);
}
