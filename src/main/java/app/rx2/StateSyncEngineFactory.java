package app.rx2;

import com.welredor.android.rhinoengine.NativeStateSyncEngine;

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
        // The host's flag selects the native engine; otherwise the Rhino engine would be built
        if (stateSyncEngineHost.y) {
            // Only this engine receives v.nativeDependency().
            return new NativeStateSyncEngine(stateSyncEngineHost.a, stateSyncEngineHost.v, stateSyncEngineHost.t, stateSyncEngineHost.u, stateSyncEngineHost.v.nativeDependency());
        }
        // The script engine (RhinoStateSyncEngine) is absent from the
        // tree, so this branch is left out (see the README).
        throw new UnsupportedOperationException("The script engine is not part of this build");
    }
}
