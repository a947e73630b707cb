/*
 * Stand-in for the Qualtrics digital intercept SDK (not served by the registry), written from the
 * app's calls only. No project is ever loaded, so no intercept is shown.
 */
package com.qualtrics.digital;

import android.app.Activity;

import java.util.Collections;

/**
 * Entry point for surveys. Nothing can be loaded here, so both callbacks get an empty map and
 * displayIntercept shows nothing.
 */
public final class Qualtrics {

    private static Qualtrics instance;

    /** Values targeting could read. */
    public final Properties properties = new Properties();

    private QualtricsLogLevel logLevel = QualtricsLogLevel.NONE;

    private Qualtrics() {
    }

    /** Returns the shared instance, creating it on the first call. */
    public static synchronized Qualtrics instance() {
        if (instance == null) {
            instance = new Qualtrics();
        }
        return instance;
    }

    public void setLogLevel(QualtricsLogLevel level) {
        logLevel = level;
    }

    /** Reports no intercepts: the callback gets an empty map. */
    public void initializeProject(String brandId, String projectId, Activity activity,
            IQualtricsProjectInitializationCallback callback) {
        callback.run(Collections.<String, InitializationResult>emptyMap());
    }

    /** Reports no intercepts: the callback gets an empty map. */
    public void evaluateProject(IQualtricsProjectEvaluationCallback callback) {
        callback.run(Collections.<String, TargetingResult>emptyMap());
    }

    /** Shows nothing and returns false. */
    public boolean displayIntercept(Activity activity, String interceptId) {
        return false;
    }

    /** Reports to {@code callback} that initialization did not pass. */
    public static void a(Qualtrics qualtrics, IQualtricsInitializationCallback callback) {
        callback.run(new InitializationResult(false, "Qualtrics is not available"));
    }

    /** Does nothing: there is no pending work to finish. */
    public static void b(Qualtrics qualtrics) {
    }
}
