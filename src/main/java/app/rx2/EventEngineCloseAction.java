/*
 * RxJava Action that, in one run call, closes an EngineApi and then releases the resources reached
 * through the host's t field.
 */
package app.rx2;

import app.rx2.Action;
import java.io.IOException;
import xl.Checks;

public final class EventEngineCloseAction implements Action {
    public final EngineApi closeable;
    public final com.welredor.android.engine.d_2 engine;

    /**
     * The host comes first and the API second, the reverse of the field order.
     */
    public EventEngineCloseAction(com.welredor.android.engine.d_2 eventSyncEngineHost, EngineApi engineApi) {
        closeable = engineApi;
        engine = eventSyncEngineHost;
    }

    @Override
    public final void run() throws IOException {
        EngineApi engineApi = closeable;
        com.welredor.android.engine.d_2 eventSyncEngineHost = engine;
        Checks.checkNotNull("$engine", engineApi);
        Checks.checkNotNull("this$0", eventSyncEngineHost);
        // An IOException from close propagates out of run and skips the release below.
        engineApi.close();
        // After the engine is closed, the host's shared resources are released as well
        eventSyncEngineHost.t.resources().release();
    }
}
