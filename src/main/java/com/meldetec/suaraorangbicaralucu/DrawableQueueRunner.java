/*
 * Drains the loader's request queue, turning each request index into a drawable and posting the
 * answer to the loader's handler. Indexes that already have a cached drawable go out through
 * DrawableCallback. Other indexes are read from the loader's TypedArray, stored in the cache and
 * then sent through DrawableDelivery.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

final class DrawableQueueRunner implements Runnable
{

   final DrawableLoader loader;

   private DrawableQueueRunner(DrawableLoader loader)
   {
        this.loader = loader;
   }

   DrawableQueueRunner(DrawableLoader loader, byte unused)
   {
        this(loader);
   }


   public final void run()
   {
      // Holding this runner's monitor stops two runs of the same runner from draining the queue at
      // the same time; the queue object itself is not locked here.
      synchronized (this)
      {
         DrawableRequest request;
         do
         {
            if (loader.queue.size() <= 0)
            {
               break;
            }
            // Requests are taken from the front, so they are served in queue order, and a null
            // entry is removed and skipped.
            request = (DrawableRequest)loader.queue.remove(0);
            if (request != null)
            {
               // Already cached: deliver from the cache on the handler thread
               if (loader.cache.contains(request.index) && loader.cache.get(request.index) != null)
               {
                  loader.handler.post(new DrawableCallback(this, request));
               } else
               {
                  Context context;
                  if (loader.contextRef != null)
                  {
                     context = loader.contextRef.get();
                  } else
                  {
                     context = null;
                  }
                  TypedArray typedarray;
                  if (loader.drawablesRef != null)
                  {
                     typedarray = loader.drawablesRef.get();
                  } else
                  {
                     typedarray = null;
                  }
                  // If the array reference yields nothing but a context is still available,
                  // loadDrawables rebuilds it from the resources and the reference is read again.
                  if (typedarray == null && context != null)
                  {
                     Resources resources = context.getResources();
                     loader.loadDrawables(resources);
                     if (loader.drawablesRef != null)
                     {
                        typedarray = loader.drawablesRef.get();
                     }
                  }
                  // The index must be non-negative, below 0xffffff and within the array length;
                  // any other request is dropped without a callback.
                  if (context != null && typedarray != null && request != null && request.index >= 0 && request.index < 0xffffff && request.index < typedarray.length())
                  {
                     // A missing resource is swallowed, so that request gets no callback and the
                     // loop moves on to the next one.
                     try
                     {
                        Drawable drawable = typedarray.getDrawable(request.index);
                        if (drawable != null)
                        {
                           loader.cache.put(request.index, drawable);
                           loader.handler.post(new DrawableDelivery(this, request, drawable));
                        }
                     }
                     catch (android.content.res.Resources.NotFoundException e) { }
                  }
               }
            }
         } while (true);
      }
   }
}
