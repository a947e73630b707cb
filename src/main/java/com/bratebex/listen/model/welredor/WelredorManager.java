package com.bratebex.listen.model.welredor;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;
import com.welredor.android.engine.h_2;
import com.welredor.android.engine.model.LookalikeData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.rx2.Action;
import app.rx2.EngineProvider;
import app.rx2.QueryEngine;
import app.rx2.StateEngineApi;
import app.rx2.StateSyncEngineFactory;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import logging.Logger;

/**
 * Singleton holding the audience SDK: the state-sync engine that the SDK's factory builds from its
 * host, loaded with the project definition the SDK's config path answers and started for the
 * listener. Ad requests read its segments. Until it has loaded, getWelredor gives null.
 */
public class WelredorManager {

    private static WelredorManager instance;

    private volatile StateEngineApi welredor;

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
     * starts the engine for the user with a new session. A failed load leaves the SDK out.
     */
    public void init(String projectUrl, String userId) {
        new Thread(() -> {
            try {
                StateEngineApi engine = load(read(projectUrl), userId);
                StateEngineApi old = welredor;
                welredor = engine;
                if (old != null) {
                    old.close();
                }
            } catch (IOException | RuntimeException e) {
                Logger.warn("audience SDK not loaded: " + e);
            }
        }, "welredor-load").start();
    }

    private static StateEngineApi load(String project, String userId) {
        h_2 host = new h_2(new Moshi.Builder().add(new KotlinJsonAdapterFactory()).build(), new Provider(),
                (message, cause) -> Logger.warn("audience SDK: " + message + (cause != null ? " (" + cause + ")" : "")),
                new Logger(), true);
        StateEngineApi engine = (StateEngineApi) new StateSyncEngineFactory(host).call();
        engine.removeQuery(project);
        engine.putStates(Collections.emptyMap());
        engine.syncLookalikeQuery(new LookalikeData(Collections.emptyList()), userId, UUID.randomUUID().toString(), "{}",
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
        private final ExecutorService executor = Executors.newSingleThreadExecutor();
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
