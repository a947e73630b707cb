package com.bumptech.glide.request.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Stand-in for Glide's CustomTarget (Glide is not served here). A subclass gets the loaded bitmap
 * in onResourceReady; the load itself is handed to Picasso through {@link #load(String)}, like the
 * request builder stand-in com.bumptech.glide.j_2 does.
 */
public abstract class CustomTarget<T> {

    /** The Picasso target that passes the bitmap on; kept here so Picasso does not drop it. */
    private final Target picassoTarget = new Target() {
        @Override
        @SuppressWarnings("unchecked")
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            onResourceReady((T) bitmap, null);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            onLoadFailed(errorDrawable);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            onLoadStarted(placeHolderDrawable);
        }
    };

    public abstract void onResourceReady(T resource, Transition<? super T> transition);

    public abstract void onLoadCleared(Drawable placeholder);

    public void onLoadStarted(Drawable placeholder) {
    }

    public void onLoadFailed(Drawable errorDrawable) {
    }

    /** Loads the image at url with Picasso into this target; call on the main thread. */
    public void load(String url) {
        if (url == null || url.isEmpty()) {
            onLoadCleared(null);
            return;
        }
        Picasso.get().load(url).into(picassoTarget);
    }
}
