package app.sync;

import android.content.Context;

import wk.SessionStore;

/** The SDK's framework on this device while start-up runs: the context and store it works on. */
public final class Framework {
    public final Context context;
    public final SessionStore store;

    public Framework(Context context, SessionStore store) {
        this.context = context;
        this.store = store;
    }
}
