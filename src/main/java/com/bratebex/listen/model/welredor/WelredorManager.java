package com.bratebex.listen.model.welredor;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;
import com.welredor.android.EventProperties;
import com.welredor.android.engine.h_2;
import com.welredor.android.engine.model.Event;
import com.welredor.android.engine.model.LookalikeData;
import com.welredor.android.event.EventEnricherImpl;
import com.welredor.android.event.SessionIdProviderImpl;
import com.welredor.android.event.g_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.rx2.Action;
import app.rx2.EngineCloseAction;
import app.rx2.EngineProvider;
import app.rx2.QueryEngine;
import app.rx2.StateEngineApi;
import app.rx2.StateSyncEngineFactory;
import app.rx3.EventEnrichFunction;
import app.rx3.GeoInformationCallable;
import app.rx3.UserSessionPairFunction;
import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import kotlin.Pair;
import logging.Logger;

/**
 * Singleton holding the audience SDK: the state-sync engine that the SDK's factory builds from its
 * host, loaded with the project definition the SDK's config path answers and started for the
 * listener. Ad requests read its segments. Until it has loaded, getWelredor gives null.
 */
public class WelredorManager {

    private static WelredorManager instance;

    private volatile StateEngineApi welredor;

    /** The host the engine was built from, whose resources go when the engine closes. */
    private h_2 host;

    private volatile String userId;

    private final SessionIdProviderImpl sessionIds = new SessionIdProviderImpl();

    private final EventEnricherImpl enricher = new EventEnricherImpl();

    /** The device's geo information: its locale's country and its time zone. */
    private final g_2 geo = new g_2(() -> {
        Map<String, Object> information = new LinkedHashMap<>();
        information.put("country", Locale.getDefault().getCountry());
        information.put("timezone", TimeZone.getDefault().getID());
        return information;
    });

    public static synchronized WelredorManager getInstance() {
        if (instance == null) {
            instance = new WelredorManager();
        }
        return instance;
    }

    /** The audience SDK's engine; null until it has loaded. */
    public StateEngineApi getWelredor() {
        return welredor;
    }

    /**
     * Builds the SDK and loads its project definition from the URL off the main thread, then
     * starts the engine for the user in the SDK's session. A failed load leaves the SDK out.
     */
    public void init(String projectUrl, String userId) {
        this.userId = userId;
        new Thread(() -> {
            try {
                h_2 newHost = host();
                StateEngineApi engine = load(newHost, read(projectUrl), userId, sessionIds.i);
                StateEngineApi old;
                h_2 oldHost;
                synchronized (this) {
                    old = welredor;
                    oldHost = host;
                    welredor = engine;
                    host = newHost;
                }
                if (old != null) {
                    new EngineCloseAction(oldHost, old).run();
                }
            } catch (IOException | RuntimeException e) {
                Logger.warn("audience SDK not loaded: " + e);
            }
        }, "welredor-load").start();
    }

    /**
     * Tracks an event with the SDK: its properties enriched with the device's geo information
     * (the SDK's "watson" information has no source here), stamped with the user's session and
     * processed by the engine. Before the SDK has loaded, the event is dropped.
     */
    @SuppressWarnings("unchecked")
    public void track(String name, Map<String, Object> properties) {
        StateEngineApi engine = welredor;
        if (engine == null) {
            return;
        }
        EventEnrichFunction enrich = new EventEnrichFunction(enricher, Maybe.fromCallable(new GeoInformationCallable(geo)), Maybe.empty());
        EventProperties event = ((Single<EventProperties>) enrich.apply(new EventProperties(name, properties))).blockingGet();
        Pair<String, Object> user = new UserSessionPairFunction(userId, sessionIds).apply(event);
        engine.accept(new ArrayList<>(Collections.singletonList(
                new Event(event.getName(), event.getProperties(), Instant.now().toString(), (String) user.getSecond(), null))));
    }

    private static h_2 host() {
        return new h_2(new Moshi.Builder().add(new KotlinJsonAdapterFactory()).build(), new Provider(),
                (message, cause) -> Logger.warn("audience SDK: " + message + (cause != null ? " (" + cause + ")" : "")),
                new Logger(), true);
    }

    private static StateEngineApi load(h_2 host, String project, String userId, String sessionId) {
        StateEngineApi engine = (StateEngineApi) new StateSyncEngineFactory(host).call();
        engine.removeQuery(project);
        engine.putStates(Collections.emptyMap());
        engine.syncLookalikeQuery(new LookalikeData(Collections.emptyList()), userId, sessionId, "{}",
                Collections.emptyMap(), Collections.emptySet());
        return engine;
    }

    private static String read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The engine's provider: one thread for the engine's work, shut down when the engine's
     * resources are released. The SDK here has only the native state-sync engine, so it hands out
     * no script engines or event store.
     */
    private static final class Provider implements EngineProvider {
        private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "welredor-engine");
            thread.setDaemon(true);
            return thread;
        });
        private final Scheduler scheduler = Schedulers.from(executor);

        @Override
        public Scheduler scheduler() {
            return scheduler;
        }

        @Override
        public QueryEngine engineFor(int id) {
            throw new UnsupportedOperationException("No script engine in this build");
        }

        @Override
        public Action eventStore() {
            throw new UnsupportedOperationException("No event-sync engine in this build");
        }

        @Override
        public Resources resources() {
            return executor::shutdown;
        }

        @Override
        public Action nativeDependency() {
            return null;
        }
    }
}
