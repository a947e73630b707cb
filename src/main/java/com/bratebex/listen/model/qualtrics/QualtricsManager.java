/*
 * Connects the app to the Qualtrics survey SDK, but only when the global config turns the feature
 * on for the current app code. The manager is one shared instance, created on first use. The chain
 * runs initialiseQualtrics, then the SDK's initialisation callback, then setQualtricsProperties
 * followed by evaluateQualtricsProject, then the SDK's targeting callback, which may display an
 * intercept. The intercept ID read from config during initialisation is kept in a field and
 * checked later inside the evaluation callback.
 */
package com.bratebex.listen.model.qualtrics;

import android.app.Activity;

import com.bratebex.listen.controller.ListenMainApplication;
import com.qualtrics.digital.InitializationResult;
import com.qualtrics.digital.Qualtrics;
import com.qualtrics.digital.QualtricsLogLevel;
import com.qualtrics.digital.TargetingResult;
import com.renvolia.framework.controller.MainApplication;

import java.util.Map;

import app.listen.support.ListenUrls;

public class QualtricsManager {

    private static final String TAG = "QualtricsManager";

    /**
     * Cast from MainApplication.instance, so that instance must already exist and be a
     * ListenMainApplication, or the cast throws ClassCastException.
     */
    private ListenMainApplication app;
    /**
     * Null until initialiseQualtrics runs with the feature enabled, and while it is null,
     * evaluation never displays an intercept.
     */
    private String qualtricsInterceptsId = null;
    private static QualtricsManager instance = null;

    // ---------- INITIALISATION ----------

    private QualtricsManager() {
        this.app = ((ListenMainApplication) MainApplication.instance);
    }

    /**
     * Builds the manager on the first call only; later calls return the same object and do not
     * refresh app.
     */
    public static QualtricsManager getInstance() {
        if (instance == null) {
            instance = new QualtricsManager();
            instance.app = (ListenMainApplication) MainApplication.instance;
        }
        return instance;
    }

    // ---------- INITIALISE QUALTRICS ACCORDING TO APP CODE ----------

    //Sets if qualtrics feature is enable for the given appcode
    public void initialiseQualtrics(final Activity activity) {
        // The on/off flag is looked up under the current app code, while the SDK IDs below come
        // from the shared "all" section; a null flag or anything other than "true" in any letter
        // case leaves the SDK untouched.
        String qualtricsEnableVar = app.globalConfigFeed.getValue(ListenUrls.appCode, "qualtricsEnabled");

        if (qualtricsEnableVar != null && qualtricsEnableVar.equalsIgnoreCase("true")) {
            String brandId = app.globalConfigFeed.getValue("all", "qualtricsBrandId");
            String projectId = app.globalConfigFeed.getValue("all", "qualtricsProjectId");
            String projectType = app.globalConfigFeed.getValue("all", "qualtricsProjectType");
            qualtricsInterceptsId = app.globalConfigFeed.getValue("all", "qualtricsInterceptsId");

            // Set the log level
            Qualtrics.instance().setLogLevel(QualtricsLogLevel.INFO);

            // The callback receives a map of results, and the loop stops at the first entry that
            // passed, so properties are set and evaluation starts at most once per callback, even
            // if several entries pass.
            Qualtrics.instance().initializeProject(brandId, projectId, activity, results -> {
                for (Map.Entry<String, InitializationResult> entry : results.entrySet()) {
                    InitializationResult initializationResult = entry.getValue();

                    if (initializationResult != null) {
                        initializationResult.getMessage();
                        initializationResult.passed();

                        if (initializationResult.passed()) {
                            setQualtricsProperties(projectType);
                            evaluateQualtricsProject(activity);
                            break;
                        }
                    }
                }
            });
        }
    }

    //Sets properties after initiating
    private void setQualtricsProperties(String projectType) {
        // The launch count stored under "appStarts" is held as a double and sent as the
        // AppLaunchCount property.
        double numAppLaunches = app.counters.getCount("appStarts");

        // ProjectType is only set when the config supplies a value.
        if (projectType != null)
            Qualtrics.instance().properties.setString("ProjectType", projectType);

        Qualtrics.instance().properties.setString("AppName", ListenUrls.appCode);
        Qualtrics.instance().properties.setNumber("AppLaunchCount", numAppLaunches);
    }

    // ---------- SHOW QUALTRICS SURVEY ----------

    //Checks if it can display qualtrics and what type of results it gives
    private void evaluateQualtricsProject(final Activity activity) {

        // Entries that did not pass are inspected and skipped, and the loop moves on; the first
        // passed entry ends the loop, whether or not its intercept gets shown.
        Qualtrics.instance().evaluateProject(results -> {
            for (Map.Entry<String, TargetingResult> entry : results.entrySet()) {
                TargetingResult targetingResult = entry.getValue();

                if (targetingResult != null) {
                    targetingResult.passed();
                    if (!targetingResult.passed()) {
                        // Evaluation failed with an error
                        if (targetingResult.getError() != null) {
                            targetingResult.getError().getMessage();
                        }
                        // Target result returned false and was not passed.
                        else if (targetingResult.getTargetingResultStatus() != null) {
                            targetingResult.getTargetingResultStatus().toString();
                        }
                    } else {
                        String interceptId = targetingResult.getInterceptID();

                        // The intercept is shown only when the returned ID equals the configured
                        // one, ignoring letter case; a passed entry with a different ID shows
                        // nothing, and no later entry is tried.
                        if (qualtricsInterceptsId != null && qualtricsInterceptsId.equalsIgnoreCase(interceptId)) {
                            // Display intercept if there is one
                            Qualtrics.instance().displayIntercept(activity, interceptId);
                        }
                        // Only the first passed result is considered
                        break;
                    }
                }
            }
        });
    }

}
