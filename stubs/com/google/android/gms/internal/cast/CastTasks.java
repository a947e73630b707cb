package com.google.android.gms.internal.cast;

import android.content.Context;

import com.bumptech.glide.j_2;

/**
 * Stand-in for the image library's entry point under the second name the app uses for it; it
 * starts the same requests as {@link v0_2}.
 */
public final class CastTasks {

    private CastTasks() {
    }

    /** Starts an image request for {@code context}. */
    public static j_2 with(Context context) {
        return v0_2.B(context);
    }
}
