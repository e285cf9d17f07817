/*
 * Shared state for loading drawables from one resource array by index. It does no loading itself
 * beyond obtaining the typed array, which it holds only softly.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.SparseArray;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds what DrawableQueueRunner works with: the queue of DrawableRequests, the drawables loaded
 * so far by index, and the typed array of drawables they come from.
 */
final class DrawableLoader {

    /**
     * Each single list call is synchronized, but iterating still needs an explicit lock on the
     * list.
     */
    final List queue = Collections.synchronizedList(new ArrayList());
    /**
     * Keyed by array index; SparseArray itself is not synchronized.
     */
    final SparseArray<Drawable> cache = new SparseArray<Drawable>();
    /**
     * Created on the constructing thread, so it posts to that thread's Looper, which that thread
     * must have.
     */
    final Handler handler = new Handler();
    /**
     * Weak, so the loader does not keep the Context alive; get() may return null once it is
     * collected.
     */
    final WeakReference<Context> contextRef;
    /**
     * Null until loadDrawables runs, and the system may clear its referent under memory pressure,
     * after which loadDrawables has to run again.
     */
    SoftReference<TypedArray> drawablesRef;
    private final int drawablesId;

    DrawableLoader(Context context, int drawablesId) {
        contextRef = new WeakReference<Context>(context);
        this.drawablesId = drawablesId;
    }

    final void loadDrawables(Resources resources) {
        // Each call obtains a new TypedArray and replaces the reference; the previous one is not
        // recycled here.
        drawablesRef = new SoftReference<TypedArray>(resources.obtainTypedArray(drawablesId));
    }
}
