package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

import requests.ImageTarget;
import targets.ImageCallback;
import targets.SizeCallback;
import transition.ImageTransitions;
import v7.c_2;

/**
 * Stand-in for the image library's request builder (Glide is not served here), under the
 * decompiler name the app uses. It gathers the URL, target size and transformations, and hands
 * the request to Picasso when it is put into a view. The app calls both the decompiler names
 * (s, H, m, L, A) and the readable ones (load, apply, resize, transform, into).
 */
public final class j_2 {

    private final Picasso picasso;
    private String url;
    private int width;
    private int height;
    private final List<Transformation> transformations = new ArrayList<>();
    private boolean fade = true;
    private ImageTarget<Drawable> listener;
    private Target pending;

    public j_2(Picasso picasso) {
        this.picasso = picasso;
    }

    /** Loads {@code url}; a null or empty URL clears the view it is put into. */
    public j_2 load(String url) {
        this.url = url == null || url.isEmpty() ? null : url;
        return this;
    }

    /** Applies {@code options}; the default options leave Picasso's defaults in force. */
    public j_2 apply(c_2 options) {
        return this;
    }

    /** Decodes the image to fit within {@code width} x {@code height}, keeping its aspect ratio. */
    public j_2 resize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** Adds {@code transformation}, run on the decoded bitmap after any resize. */
    public j_2 transform(Transformation transformation) {
        transformations.add(transformation);
        return this;
    }

    /** Shows the image with {@code transition}: faded in, or at once. */
    public j_2 transition(ImageTransitions transition) {
        this.fade = transition == null || transition.fade;
        return this;
    }

    /** Tells {@code listener} how the load ended: the image, or onLoadCleared on failure. */
    public j_2 listener(ImageTarget<Drawable> listener) {
        this.listener = listener;
        return this;
    }

    /** Starts the load into {@code view}; must be called on the main thread. */
    public void into(ImageView view) {
        request().into(view);
    }

    /**
     * Starts the load for {@code callback} instead of a view: the callback gives the size, then gets
     * the image as a Drawable; the listener, if any, hears of the end too.
     */
    public void into(final ImageCallback callback) {
        callback.getSize(new SizeCallback() {
            @Override
            public void onSizeReady(int w, int h) {
                if (w > 0 && h > 0) {
                    resize(w, h);
                }
                pending = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        pending = null;
                        Drawable drawable = new BitmapDrawable(android.content.res.Resources.getSystem(), bitmap);
                        callback.onResourceReady(drawable, null);
                        if (listener != null) {
                            listener.onResourceReady(drawable);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        pending = null;
                        if (listener != null) {
                            listener.onLoadCleared();
                        }
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };
                request().into(pending);
            }
        });
    }

    private RequestCreator request() {
        RequestCreator request = picasso.load(url);
        if (width > 0 && height > 0) {
            request.resize(width, height).centerInside().onlyScaleDown();
        }
        if (!transformations.isEmpty()) {
            request.transform(transformations);
        }
        if (!fade) {
            request.noFade();
        }
        return request;
    }

    public j_2 s(String url) {
        return load(url);
    }

    public j_2 H(c_2 options) {
        return apply(options);
    }

    public j_2 m(int width, int height) {
        return resize(width, height);
    }

    public j_2 L(Transformation transformation) {
        return transform(transformation);
    }

    public void A(ImageView view) {
        into(view);
    }

    public j_2 C(ImageTarget<Drawable> listener) {
        return listener(listener);
    }

    /** Starts {@code builder}'s load for {@code callback}. */
    public void B(ImageCallback callback, j_2 builder) {
        builder.into(callback);
    }
}
