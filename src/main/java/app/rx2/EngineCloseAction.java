/*
 * RxJava Action that, in one run call, closes a StateEngineApi and then releases the resources
 * reached through the host's v field.
 */
package app.rx2;

import app.rx2.Action;
import java.io.IOException;
import xl.Checks;

public final class EngineCloseAction implements Action {
    public final StateEngineApi closeable;
    public final com.welredor.android.engine.h_2 engine;

    /**
     * Parameters come host first and API second, the reverse of the order in which the fields are
     * assigned.
     */
    public EngineCloseAction(com.welredor.android.engine.h_2 stateSyncEngineHost, StateEngineApi stateEngineApi) {
        closeable = stateEngineApi;
        engine = stateSyncEngineHost;
    }

    @Override
    public final void run() throws IOException {
        StateEngineApi stateEngineApi = closeable;
        com.welredor.android.engine.h_2 stateSyncEngineHost = engine;
        Checks.checkNotNull("$engine", stateEngineApi);
        Checks.checkNotNull("this$0", stateSyncEngineHost);
        // If close throws IOException, run exits here and the release below never happens.
        stateEngineApi.close();
        // After the engine is closed, the host's shared resources are released as well
        stateSyncEngineHost.v.resources().release();
    }
}
