package app.rx2;

import com.welredor.android.rhinoengine.NativeStateSyncEngine;
import com.welredor.android.rhinoengine.RhinoStateSyncEngine;

import java.util.concurrent.Callable;

import xl.Checks;

/**
 * Each call builds a new engine instance; nothing is cached between calls.
 */
public final class StateSyncEngineFactory implements Callable {
    public final com.welredor.android.engine.h_2 engine;

    public StateSyncEngineFactory(com.welredor.android.engine.h_2 stateSyncEngineHost) {
        engine = stateSyncEngineHost;
    }

    @Override
    public final Object call() {
        com.welredor.android.engine.h_2 stateSyncEngineHost = engine;
        Checks.checkNotNull("this$0", stateSyncEngineHost);
        // The host's flag selects the native engine; otherwise the Rhino engine is built
        if (stateSyncEngineHost.y) {
            // Only this engine receives v.nativeDependency(). The other engine takes x as its
            // fifth argument instead.
            return new NativeStateSyncEngine(stateSyncEngineHost.a, stateSyncEngineHost.v, stateSyncEngineHost.t, stateSyncEngineHost.u, stateSyncEngineHost.v.nativeDependency());
        }
        return new RhinoStateSyncEngine(stateSyncEngineHost.a, stateSyncEngineHost.v, stateSyncEngineHost.t, stateSyncEngineHost.u, stateSyncEngineHost.x);
    }
}
