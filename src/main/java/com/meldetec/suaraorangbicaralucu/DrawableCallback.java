/*
 * Delivers a cached drawable to a request's callback once this is posted to the loader's handler.
 */
package com.meldetec.suaraorangbicaralucu;

import android.graphics.drawable.Drawable;

final class DrawableCallback
    implements Runnable
{
    final DrawableQueueRunner runner;
    final DrawableRequest request;

    DrawableCallback(DrawableQueueRunner runner, DrawableRequest request)
    {
        this.runner = runner;
        this.request = request;
    }

    public final void run()
    {
        if (request.callback != null)
        {
            // The cache is read when this runs, not when it was posted, and a null result skips
            // the callback.
            Drawable drawable = runner.loader.cache.get(request.index);
            if (drawable != null)
            {
                request.callback.onDrawableLoaded(drawable);
            }
        }
    }
}
