/*
 * Callable that builds a new RhinoEventSyncEngine from the stored host each time call runs, so
 * every call yields a separate engine.
 */
package app.rx2;

import com.welredor.android.rhinoengine.RhinoEventSyncEngine;

import java.util.concurrent.Callable;

import xl.Checks;

public final class EventSyncEngineFactory implements Callable {
    public final com.welredor.android.engine.d_2 engine;

    public EventSyncEngineFactory(com.welredor.android.engine.d_2 eventSyncEngineHost) {
        engine = eventSyncEngineHost;
    }

    @Override
    public final Object call() {
        com.welredor.android.engine.d_2 eventSyncEngineHost = engine;
        Checks.checkNotNull("this$0", eventSyncEngineHost);
        // The host's a, t, r and s fields are read at call time, not at construction.
        return new RhinoEventSyncEngine(eventSyncEngineHost.a, eventSyncEngineHost.t, eventSyncEngineHost.r, eventSyncEngineHost.s);
    }
}
