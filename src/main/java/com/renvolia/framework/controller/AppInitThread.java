/*
 * Performs application startup off the main thread and reports the outcome through
 * MainApplication.setInitStatus. It optionally waits for a network, loads shared settings and then
 * the config feed using the shared-settings credentials, and builds the player engine and
 * analytics tracker. It then checks force-update and disable flags, applies config and shared
 * settings, and sends any stored crash report. Finally it posts onConfigReady to the main thread.
 * Each early exit sets its own status and returns, and any exception sets STATUS_UNEXPECTED_ERROR
 * instead.
 */
package com.renvolia.framework.controller;

import logging.ErrorLog;
import logging.Logger;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import analytics.AnalyticsTracker;
import analytics.PlayerEngine;

import feed.ConfigFeed;
import feed.ConfigHolder;

import util.NetworkUtils;
import util.StartupHelper;

public final class AppInitThread extends Thread {

    public final MainApplication application;

    /**
     * Final and false, so each feed load is passed the live network flag rather than a cache-only
     * flag.
     */
    public final boolean prioritiseCache = false;      // if true, the local cache is prioritised over internet download
    /**
     * Copied into playerEngine.analyticsEnabled once the engine exists.
     */
    public final boolean enabled = true;               // enabled status of the analytics

    public AppInitThread(MainApplication application) {
        this.application = application;
    }

    @Override
    public final void run() {
        try {

            // Runs before any network checks, so startup helpers are ready whether or not init
            // succeeds.
            StartupHelper.init(application);
            if (application.waitForNetwork) {
                // Up to five checks with a 2000 ms sleep after each failure, about 10 s in total,
                // before giving up and re-checking once below.
                for (int i = 0; i < 5; i++) {
                    if (NetworkUtils.isNetworkAvailable(application
                            .getApplicationContext())) {
                        break;
                    }
                    try {
                        // An interrupt only cuts one sleep short; the loop carries on with its
                        // remaining attempts.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        // do nothing
                    }
                }
            }
            // Checked again here so the result is also known when waitForNetwork is false and no
            // waiting happened.
            boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(
                    application
                            .appContext);
            // Without waitForNetwork, a missing network does not stop init; the loads below are
            // simply told the network is unavailable.
            if (!isNetworkAvailable && application.waitForNetwork) {
                application
                        .setInitStatus(MainApplication.InitStatus.STATUS_NO_NETWORK);
                return;
            }

            // Default user agent for feed requests comes from the JVM's http.agent system
            // property.
            feed.AuthorizationFeed.setDefaultUserAgent(System.getProperty("http.agent"));

            ConfigHolder configHolder = ConfigHolder.getInstance();

            if (prioritiseCache) {
                // Load locally cached versions
                Logger.debug("Prioritise cache : loading shared settings");
                configHolder.load(application
                                .getApplicationContext(), application.sharedSettingsUrl,
                        application.sharedSettingsFileName, false);
            } else {
                // The last argument tells the loader whether it may download; with false it has to
                // fall back to local data.
                configHolder.load(application
                                .getApplicationContext(), application.sharedSettingsUrl,
                        application.sharedSettingsFileName, isNetworkAvailable);
            }

            if (application.configUrl != null) {
                Logger.debug("configUrl != null");
                application.config = new ConfigFeed();
                // Credentials come from the shared settings just loaded, so configHolder must be
                // loaded before the config feed.
                application.config.setHTTPAuthorization(configHolder.getUsername(), configHolder.getPassword());

                if (prioritiseCache) {
                    // Load locally cached versions
                    Logger.debug("Prioritise cache : loading config");
                    application.config.load(
                            application.getApplicationContext(),
                            application.configUrl,
                            application.configFileName, false);
                } else {
                    application.config.load(
                            application.getApplicationContext(),
                            application.configUrl,
                            application.configFileName, isNetworkAvailable);
                }
                Logger.debug("config load success: true");

                // Built only after config has loaded, because the engine is constructed from it.
                application.playerEngine = new PlayerEngine(
                        application.getApplicationContext(),
                        application.config);

                application.playerEngine.init();

                // Set the enabled status of the analytics
                application.playerEngine.analyticsEnabled = this.enabled;

                // If analytics are present, pass on the enabled event types
                AnalyticsTracker tracker = application.playerEngine.tracker;
                if (tracker != null) {
                    // Event types come from the analytics section of the config and must be set
                    // before the tracker starts.
                    tracker.setEnabledEventTypes(
                            application.config
                                    .getValue(
                                            "analytics",
                                            "aimAnalyticsEnabledEventTypes"));
                    // Started and then flushed so any events queued earlier are sent as soon as
                    // the tracker runs.
                    application.playerEngine.tracker.start();
                    application.playerEngine.tracker.flush();
                }

                // Checked after analytics start, so startup analytics still run when an update is
                // forced.
                if (MainApplication.isForceUpdateRequired(application)) {
                    application
                            .setInitStatus(MainApplication.InitStatus.STATUS_FORCE_UPDATE);
                    return;
                }

                boolean appDisabled = false;
                // hasValue guards getValue; only a value equal to "true" in any letter case
                // disables the app, and anything else leaves it enabled.
                if (application.config.hasValue(
                        "app", "disableApp")) {
                    appDisabled = application.config
                            .getValue(
                                    "app",
                                    "disableApp")
                            .equalsIgnoreCase(
                                    "true");
                }

                if (appDisabled) {
                    application
                            .setInitStatus(MainApplication.InitStatus.STATUS_DISABLED);
                    return;
                }

                // Config is applied before shared settings, so both are in place before
                // onConfigReady is posted.
                MainApplication.applyConfig(application);

                application.applySharedSettings(configHolder);

                // Read in any crash report and send it
                try {
                    // Sends a report only when a report URL is configured and a stored stack trace
                    // exists; only the trace key is then removed and saved, so the same report is
                    // not sent twice.
                    if (application.config.hasValue(
                            "misc", "aimCrashReportUrl")
                            && application.preferences
                            .contains(
                                    "CrashReportStackTrace")) {
                        application.sendCrashReport(application.preferences
                                .getString(
                                        "CrashReportStackTrace"), application.preferences
                                .getString(
                                        "CrashReportTime"));
                        application.preferences
                                .remove(
                                        "CrashReportStackTrace");
                        application.preferences
                                .save();
                    }
                } catch (Exception e1) {
                    // do nothing
                }
            }

            // Posted before initialised and the status are set below, so onConfigReady may run on
            // the main thread before STATUS_INITIALISED is reported.
            new Handler(Looper.getMainLooper())
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            AppInitThread.this.application.onConfigReady();
                        }
                    });

            // Enable remote debugging
            if (application.config.hasValue("misc", "webViewDebugEnable")
                    && application.config.getValue("misc", "webViewDebugEnable").equalsIgnoreCase("true")) {
                try {
                    if (application.initListener != null && application.initListener instanceof FragmentActivity) {
                        ((FragmentActivity) application.initListener).runOnUiThread(new WebViewDebugRunnable());
                    }
                } catch (Exception | Error e) {
                    //do nothing
                }
            }

            if (isNetworkAvailable) {
                if (application.config != null
                        && application.config
                        .hasValue(
                                "app", "autoUpdate")) {
                    application.config
                            .getValue(
                                    "app", "autoUpdate")
                            .equalsIgnoreCase("true");
                }

                // Set in both network branches, so init succeeds offline too, using whatever the
                // loads returned from cache.
                application.initialised = true;
                application
                        .setInitStatus(MainApplication.InitStatus.STATUS_INITIALISED);

                // After init has been reported, the feeds are fetched again with downloads allowed
                // so the local copies are fresh for the next launch.
                if (prioritiseCache) {
                    // Load the feeds again so the cache is up to date for the next run
                    Logger.debug("Prioritise cache : loading shared settings for cache in preparation for the next launch");
                    ConfigHolder configHolderNextLaunch = ConfigHolder.getInstance();
                    configHolder.load(application
                                    .getApplicationContext(),
                            application.sharedSettingsUrl,
                            application.sharedSettingsFileName, true);

                    Logger.debug("Prioritise cache : loading config for cache in preparation for the next launch");
                    ConfigFeed mConfigNextLaunch = new ConfigFeed();
                    mConfigNextLaunch.setHTTPAuthorization(configHolderNextLaunch.getUsername(), configHolderNextLaunch.getPassword());
                    if (application.configUrl != null) {
                        mConfigNextLaunch.load(
                                application.getApplicationContext(),
                                application.configUrl,
                                application.configFileName, true);
                    }
                }
            } else {
                // Offline path: marked initialised without refreshing the cache.
                application.initialised = true;
                application
                        .setInitStatus(MainApplication.InitStatus.STATUS_INITIALISED);
            }
        } catch (Exception e) {

            // Any exception from the steps above is logged and ends init with
            // STATUS_UNEXPECTED_ERROR, so callers always receive a final status.
            ErrorLog.logException(e, new StringBuilder("Exception: "));
            application
                    .setInitStatus(MainApplication.InitStatus.STATUS_UNEXPECTED_ERROR);
        }
    }
}
