/*
 * Passes a freshly loaded drawable to the request's callback once posted to the loader's handler,
 * carrying the drawable itself instead of rereading the cache and skipping a null callback.
 */
package com.meldetec.suaraorangbicaralucu;

import android.graphics.drawable.Drawable;

final class DrawableDelivery
    implements Runnable
{

    final DrawableQueueRunner runner;
    final DrawableRequest request ;
    final Drawable drawable;


    DrawableDelivery(DrawableQueueRunner runner, DrawableRequest request, Drawable drawable)
    {
        this.runner = runner;
        this.request = request;
          this.drawable = drawable;
    }

    public final void run()
    {
        if (request.callback != null)
        {
            request.callback.onDrawableLoaded(drawable);
        }
    }
}
