package com.google.android.gms.internal.ads;

import android.content.Context;

/**
 * What the viewability trackers build their OM SDK sessions from: the context the SDK is activated
 * with (a), the integration's partner (b, an adsession.Partner) and the provider of the content URL
 * (c, a cylalix.CustomClickWrapper).
 */
public final class gk0 {
    public final Context a;
    public final Object b;
    public final Object c;

    public gk0(Context a, Object b, Object c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
