package com.renvolia.framework.controller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.bauermedia.key103.R;
import com.renvolia.framework.chromecast.AimChromecast;
import com.renvolia.framework.player.OnDemandInfo;
import com.renvolia.framework.player.OnDemandItem;
import com.renvolia.framework.player.StreamingApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import analytics.PlayerEngine;
import app.player.OnDemandDatabase;
import feed.ConfigFeed;
import feed.ConfigHolder;
import logging.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The framework's Application: holds the config and the app's preferences and tells its
 * listeners how start-up ended.
 */
public class MainApplication extends StreamingApplication {

    public static MainApplication instance;
    /** The same application as {@link #instance}, under the names some callers use. */
    public static MainApplication castedApp;
    public static MainApplication C0;

    /** Whether live metadata may open in-stream adverts; set from the config ("app", "inStreamAdsEnabled"). */
    public static boolean inStreamAdsEnabled = false;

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
    public boolean configLoaded = false;
    public PlayerEngine playerEngine;
    public AppPreferences preferences;
    /** The same preferences as {@link #preferences}, under the name some callers use. */
    public AppPreferences settings;
    public boolean initialised = false;
    public boolean initialising = false;
    /** False once the user has chosen to exit; screens that outlive that close themselves. */
    public boolean running = true;
    public Object initListener;

    private final List<FrameworkListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        castedApp = this;
        C0 = this;
        appContext = getApplicationContext();
        preferences = new AppPreferences(this, "AppPreferences");
        settings = preferences;
    }

    /** Starts the framework's start-up (config, shared settings, player engine) once. */
    public synchronized void initialise(int flags, String name) {
        if (initialised || initialising) {
            return;
        }
        Logger.info("initialise " + name + " (" + flags + ")");
        initialising = true;
        new AppInitThread(this).start();
    }

    /** Whether the config asks for a newer app: "app", "forceUpdateVersionCode" above this version's code. */
    public static boolean isForceUpdateRequired(MainApplication application) {
        if (application.config == null || !application.config.hasValue("app", "forceUpdateVersionCode")) {
            return false;
        }
        try {
            long installed = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), 0).getLongVersionCode();
            return Long.parseLong(application.config.getValue("app", "forceUpdateVersionCode").trim()) > installed;
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            return false;
        }
    }

    /** Applies the loaded config's framework settings. */
    public static void applyConfig(MainApplication application) {
        inStreamAdsEnabled = application.config.hasValue("app", "inStreamAdsEnabled")
                && application.config.getValue("app", "inStreamAdsEnabled").equalsIgnoreCase("true");
    }

    /** Called on the start-up thread once the shared settings have loaded; subclasses add theirs. */
    public void applySharedSettings(ConfigHolder configHolder) {
    }

    /**
     * Runs on the main thread once the config is ready. When the config enables casting ("app",
     * "chromecastEnabled"), the cast controller is attached to this application; given no
     * receiver id, attach uses its default receiver.
     */
    public void onConfigReady() {
        configLoaded = config != null;
        if (configLoaded && config.hasValue("app", "chromecastEnabled")
                && config.getValue("app", "chromecastEnabled").equalsIgnoreCase("true")) {
            AimChromecast.getInstance().attach(this, null);
        }
    }

    /** Whether playback may go on after the last screen closes (settings). */
    public boolean canRunInBackground() {
        return getResources().getBoolean(R.bool.run_in_background);
    }

    /** Whether back on the last screen ends the app even when it could run in the background. */
    public boolean isExitOnBackEnabled() {
        return getResources().getBoolean(R.bool.exit_on_back);
    }

    /** Whether the app stays alive whatever closes its last screen. */
    public boolean keepAliveOnClose() {
        return getResources().getBoolean(R.bool.keep_alive_on_close);
    }

    /** Ends the app's session: marks it not running and closes every screen still open. */
    public void shutDown() {
        running = false;
        sendBroadcast(new Intent("com.bratebex.listen.ACTION_CLEAR_ACTIVITY_STACK"));
    }

    /** Posts a crash kept from an earlier run to the config's crash report URL. */
    public void sendCrashReport(String stackTrace, String time) throws IOException, JSONException {
        JSONObject report = new JSONObject();
        report.put("stackTrace", stackTrace);
        report.put("time", time);
        report.put("package", getPackageName());
        HttpURLConnection connection = (HttpURLConnection) new URL(config.getValue("misc", "aimCrashReportUrl")).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(report.toString().getBytes(StandardCharsets.UTF_8));
            }
            Logger.info("crash report sent: " + connection.getResponseCode());
        } finally {
            connection.disconnect();
        }
    }

    public void addListener(FrameworkListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FrameworkListener listener) {
        listeners.remove(listener);
    }

    /** Tells each listener, on the main thread, how start-up ended. */
    public void setInitStatus(InitStatus status) {
        initialising = false;
        mainHandler.post(() -> {
            for (FrameworkListener listener : listeners) {
                listener.onFrameworkInitialised(status);
            }
        });
    }
    /** The live stream is active. */
    public boolean k() {
        return isStreamActive();
    }

    /** Stops the live stream. */
    public void W() {
        stopStreaming();
    }

    /** An episode is playing (or paused in the player). */
    public boolean j() {
        return isOnDemand();
    }

    /** Stops the episode. */
    public void U() {
        stopOnDemand();
    }

    /** The loaded episode is paused. */
    public boolean J() {
        return isPaused();
    }

    /** Pauses or resumes the loaded episode. */
    public void M() {
        resumeOnDemand();
    }

    /** Starts the episode being loaded at that position. */
    public void N(int positionMs) {
        seekTo(positionMs);
    }

    /** Plays the URL of a resume record from its saved position. */
    public void S(OnDemandInfo info) {
        OnDemandItem item = new OnDemandItem();
        item.id = info.url;
        item.hqUrl = info.url;
        item.lqUrl = info.url;
        List<OnDemandItem> items = new ArrayList<>();
        items.add(item);
        playOnDemand(items, 0);
        if (info.position > 0) {
            seekTo(info.position);
        }
    }

    public void H(String name, String description, String hqUrl, String lqUrl, boolean seekable) {
        setLiveStream(name, description, hqUrl, lqUrl, seekable);
    }

    /** The saved playback point of an on-demand URL in the players' position store, or null. */
    public OnDemandInfo getOnDemandInfo(String url) {
        if (OnDemandDatabase.instance == null) {
            OnDemandDatabase.instance = new OnDemandDatabase(this);
        }
        OnDemandDatabase database = OnDemandDatabase.instance;
        if (database.database == null) {
            database.database = database.getWritableDatabase();
        }
        return database.getOnDemandInfo(url);
    }

    public OnDemandInfo i(String url) {
        return getOnDemandInfo(url);
    }

    /** Ends the session once nothing needs the app any more. */
    public void y() {
        shutDown();
    }
}
