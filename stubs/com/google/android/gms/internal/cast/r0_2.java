package com.google.android.gms.internal.cast;

import android.content.Context;

import omidstate.OmidRuntimeState;

/** The OM SDK stand-in's activation (see omidsession.OmidSession): {@code c.a} once activated with a context. */
public final class r0_2 {
    public static final r0_2 c = new r0_2();

    public boolean a;

    public static synchronized void c(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application Context cannot be null");
        }
        OmidRuntimeState.instance.context = context.getApplicationContext();
        c.a = true;
    }
}
