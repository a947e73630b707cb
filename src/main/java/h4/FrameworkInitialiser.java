package h4;

import android.content.Context;

import app.sync.Framework;
import app.sync.RegistrationCallback;

import com.covatic.serendipity.internal.servicelayer.enums.FrameworkInitialisationError;
import com.covatic.serendipity.internal.servicelayer.retrofit.request.RequestRegistration;
import com.covatic.serendipity.internal.servicelayer.serialisable.framework.FrameworkData;

import sk.FrameworkListener;
import uk.ApiClient;
import wk.SessionStore;

/**
 * Starts the SDK on first use: registration, then (through app.sync's callbacks) authentication
 * and the TCF defaults. Nothing starts while a start-up runs, once registered, or while a 418's
 * back-off lasts.
 */
public final class FrameworkInitialiser {
    private static Context running;
    private static FrameworkInitialisationError lastError;

    private FrameworkInitialiser() {
    }

    public static synchronized void start(Context context, SessionStore store) {
        if (running != null || isRegistered(store) || store.isBackingOff()) {
            return;
        }
        running = context;
        FrameworkData data = store.getFrameworkData();
        RequestRegistration request = new RequestRegistration(data.getClientId(), store.getDeviceId(), store.getSdkVersion(), context.getPackageName());
        ApiClient.getInstance(store).service.register(request)
                .enqueue(new RegistrationCallback(new Framework(context, store), context, store, data, new FrameworkErrorHandler()));
    }

    public static boolean isRegistered(SessionStore store) {
        return Boolean.parseBoolean(store.preferences.getString("IS_FRAMEWORK_REGISTERED", "false"));
    }

    /** The error that ended the last start-up; null when it succeeded. */
    public static synchronized FrameworkInitialisationError getLastError() {
        return lastError;
    }

    /** Ends the running start-up, with success or with an error. */
    public static final class FrameworkErrorHandler implements FrameworkListener {
        @Override
        public void onSuccess() {
            synchronized (FrameworkInitialiser.class) {
                running = null;
                lastError = null;
            }
        }

        public static void handleError(FrameworkInitialisationError error) {
            synchronized (FrameworkInitialiser.class) {
                running = null;
                lastError = error;
            }
        }
    }
}
