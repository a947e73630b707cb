package app.sync;

import android.content.Context;

import app.util.CoreUtils;

import com.covatic.serendipity.internal.servicelayer.serialisable.consumption.RetrofitConsumption;
import com.covatic.serendipity.internal.servicelayer.serialisable.framework.FrameworkData;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sk.ApiListener;
import uk.ApiClient;
import uk.ApiService;
import wk.SessionStore;

/**
 * The SDK's sync client: sends what the app reported to the partner's server, one call at a time
 * on its own thread, authenticating first when the token is missing or expired. The callbacks of
 * this package tell the stores how each upload ended.
 */
public final class SupportGuideFragment {
    /** Log tags of the callbacks. */
    public static final Object tag = "SerendipitySync";
    public static final Object marker = "SerendipityApi";

    private static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "SerendipitySync");
        thread.setDaemon(true);
        return thread;
    });

    public final Context context;
    public final SessionStore store;

    public SupportGuideFragment(Context context, SessionStore store) {
        this.context = context;
        this.store = store;
    }

    /** Runs the job on the client's thread. */
    public void run(Runnable job) {
        executor.execute(job);
    }

    /** Uploads the stored consumption; the store marks it synced or not, then the listener hears. */
    public void sendConsumption(RetrofitConsumption consumption, ApiListener listener) {
        run(() -> {
            FrameworkData data = authenticated();
            ClusterWorker marker = new ClusterWorker(this, consumption);
            ApiListener both = new ApiListener() {
                @Override
                public void onSuccess() {
                    run(() -> {
                        marker.onSuccess();
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    });
                }

                @Override
                public void onError() {
                    run(() -> {
                        marker.onFailure();
                        if (listener != null) {
                            listener.onError();
                        }
                    });
                }
            };
            service().sendConsumption(data.getAuthenticationToken(), data.getClientId(), consumption).enqueue(new GenericApiCallback(this, "consumption", new Gson(), both));
        });
    }

    /** Uploads the user's metadata (JSON text); the stored copy is dropped once the server has it. */
    public void sendMetadata(String json) {
        run(() -> {
            FrameworkData data = authenticated();
            service().sendMetadata(data.getAuthenticationToken(), data.getClientId(), JsonParser.parseString(json)).enqueue(new GenericApiCallback(this, "metadata", new Gson(), new ApiListener() {
                @Override
                public void onSuccess() {
                    if (json.equals(store.preferences.getString("METADATA", null))) {
                        store.preferences.remove("METADATA");
                    }
                }

                @Override
                public void onError() {
                }
            }));
        });
    }

    /** Sends the cloud messaging token. */
    public void sendCloudToken(String token) {
        run(() -> {
            FrameworkData data = authenticated();
            service().sendCloudToken(data.getAuthenticationToken(), data.getClientId(), Collections.singletonMap("token", token)).enqueue(new CloudTokenCallback(this, new Gson()));
        });
    }

    /** The credentials, authenticating again first when the token is missing or expired. */
    private FrameworkData authenticated() {
        if (!store.hasValidToken()) {
            CoreUtils.authenticate(context, store);
        }
        return store.getFrameworkData();
    }

    private ApiService service() {
        return ApiClient.getInstance(store).service;
    }
}
