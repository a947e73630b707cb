package com.renvolia.framework.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renvolia.framework.player.StreamingApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import feed.ConfigFeed;

/**
 * The framework's Application: holds the config and the app's preferences and tells its
 * listeners how start-up ended.
 */
public class MainApplication extends StreamingApplication {

    public static MainApplication instance;

    /** How app start-up ended. */
    public enum InitStatus {
        STATUS_NO_NETWORK, STATUS_FORCE_UPDATE, STATUS_DISABLED, STATUS_INITIALISED, STATUS_UNEXPECTED_ERROR
    }

    /** Told when start-up has ended, with how. */
    public interface FrameworkListener {
        void onFrameworkInitialised(InitStatus status);
    }

    public Context appContext;
    public boolean waitForNetwork = true;
    public String sharedSettingsUrl;
    public String sharedSettingsFileName = "shared_settings.json";
    public String configUrl;
    public String configFileName = "application_config.json";
    public ConfigFeed config;
    public AppPreferences preferences;
    public boolean initialised = false;
    public Object initListener;

    private final List<FrameworkListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        preferences = new AppPreferences(this, "AppPreferences");
    }

    public void addListener(FrameworkListener listener) {
        listeners.add(listener);
    }

    /** Tells each listener, on the main thread, how start-up ended. */
    public void setInitStatus(InitStatus status) {
        mainHandler.post(() -> {
            for (FrameworkListener listener : listeners) {
                listener.onFrameworkInitialised(status);
            }
        });
    }
}
