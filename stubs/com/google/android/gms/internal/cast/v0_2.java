package com.google.android.gms.internal.cast;

import android.content.Context;

import com.bumptech.glide.j_2;
import com.squareup.picasso.Picasso;

/**
 * Stand-in for the image library's entry point (Glide is not served here), under the decompiler
 * name the app uses: each call starts a request builder that loads through one Picasso instance
 * made for the application context.
 */
public final class v0_2 {

    private static Picasso picasso;

    private v0_2() {
    }

    /** Starts an image request for {@code context}. */
    public static j_2 B(Context context) {
        return new j_2(picasso(context));
    }

    /** Starts an image request for {@code context}; the same as {@link #B(Context)}. */
    public static j_2 C(Context context) {
        return B(context);
    }

    private static synchronized Picasso picasso(Context context) {
        if (picasso == null) {
            picasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return picasso;
    }
}
