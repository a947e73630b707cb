/*
 * Keeps one companion view's current creative (resource, resource type, ad data and ad manager)
 * and pushes it to a weakly held listener. The data comes from the shared Companions.holder, whose
 * latestData and latestManager are read by initialize and checkForNewData. register adds a weak
 * reference to this model to the holder's models list, and unregister or cleanup removes it. The
 * fire methods and onContentFailedToLoad read whatever adData and adManager hold at call time, and
 * each of them tolerates those being null, so they can run before any data arrives. The
 * creative-view guard flag lives in the holder, so it is shared by every model.
 */
package ad.companion.web;

import android.view.MotionEvent;

import androidx.annotation.Nullable;

import analytics.AnalyticsParams;

import com.ad.core.AdSDK;
import com.ad.core.adBaseManager.internal.AdDataImpl;
import com.ad.core.adFetcher.model.ClickTracking;
import com.ad.core.adFetcher.model.CompanionVast;
import com.ad.core.adFetcher.model.Tracking;
import com.ad.core.companion.CompanionResourceType;
import com.ad.core.companion.internal.AdCompanionModelInterface;
import com.ad.core.macro.UrlEventDispatcher;
import com.ad.core.module.AdBaseManagerForModules;
import com.ad.core.module.AdDataForModules;
import com.obleno.common.SDKError;
import com.obleno.common.analytics.AnalyticsCollector;
import com.obleno.common.analytics.AnalyticsCollectorForModules;
import com.obleno.common.analytics.AnalyticsCustomData;
import com.obleno.common.analytics.AnalyticsEvent;
import com.obleno.common.analytics.AnalyticsLifecycle;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import xl.Checks;

public final class CompanionModel implements AdCompanionModelInterface {

    /*
     *      THE VIEW ID OF THE ASSOCIATED COMPANION VIEW AS PROVIDED TO THE MODEL ON CREATION
     */
    public final int viewId;

    /*
     *      THE CURRENT COMPANION RESOURCE
     */
    public String companionResource;

    /*
     *      THE CURRENT COMPANION RESOURCE TYPE
     */
    public CompanionResourceType resourceType;

    /*
     *      THE CURRENT AD DATA
     */
    public AdDataForModules adData;

    /*
     *      THE CURRENT AD MANAGER
     */
    public AdBaseManagerForModules adManager;

    /*
     *      THE LISTENER (WEAKLY REFERENCED)
     */
    public WeakReference<Listener> listenerRef;

    /**
     * viewId never changes and is passed back as the first argument of every listener callback.
     */
    public CompanionModel(int viewId) {
        this.viewId = viewId;
    }

    /**
     * @return always `true`
     * @see AdCompanionModelInterface#register
     */
    @Override
    public boolean register() {
        CompanionHolder holder = Companions.holder;
        // Cleared entries are dropped first, so the duplicate scan below and the add both work on
        // the pruned list.
        holder.removeClearedModels();

        // ALREADY REGISTERED?
        for (WeakReference reference : holder.models) {
            // Compares the referent rather than the WeakReference, so registering the same model
            // twice returns true without adding a second entry.
            if (Checks.areEqual(reference.get(), this)) {
                return true;
            }
        }
        // Held weakly, so the holder's list does not keep this model alive.
        holder.models.add(new WeakReference(this));
        return true;
    }

    /**
     * @see AdCompanionModelInterface#unregister
     */
    @Override
    public void unregister() {
        // Same as cleanup: only the holder entry goes, and the fields keep their last data.
        Companions.holder.remove(this);
    }

    /**
     * @see AdCompanionModelInterface#setListener
     */
    @Override
    public void setListener(@Nullable Listener listener) {
        // Passing null clears the listener. Because the reference is weak, each callback site
        // re-reads it and skips the call if the listener has been collected.
        listenerRef = listener == null ? null : new WeakReference<>(listener);
    }

    /**
     * @see AdCompanionModelInterface#initialize
     */
    @Override
    public void initialize() {

        // GET INITIAL VALUES, DETERMINE IF UPDATED RESOURCES
        boolean isFreshResource = setResourceData(
                Companions.holder.latestData,
                Companions.holder.latestManager
        );

        // NOTIFY LISTENER
        Listener l1 = listenerRef == null ? null : listenerRef.get();
        if (l1 != null) {
            // Called even when setResourceData took nothing over. With holder.latestData null,
            // isFreshResource is false and the fields stay as they were (null on a first call).
            l1.onInitializationFinished(viewId);
        }

        // UPDATE LISTENER
        Listener l2 = listenerRef == null ? null : listenerRef.get();
        // The reference is read again, so a listener cleared or collected inside
        // onInitializationFinished does not get onUpdate.
        if (l2 != null) {
            // Click-through, width and height are read from adData's selected companion VAST at
            // this moment, so they match the resource just passed.
            l2.onUpdate(
                    viewId,
                    isFreshResource,
                    companionResource,
                    resourceType,
                    companionClickThrough(),
                    companionWidth(),
                    companionHeight()
            );
        }
    }

    /**
     * @see AdCompanionModelInterface#cleanup
     */
    @Override
    public void cleanup() {
        Companions.holder.remove(this);
    }

    /**
     * @see AdCompanionModelInterface#notifyMotionEventUp
     */
    @Override
    public void notifyMotionEventUp(MotionEvent event) {

    }

    /**
     * @see AdCompanionModelInterface#checkForNewData
     */
    @Override
    public void checkForNewData() {

        // GET NEW VALUES, DETERMINE IF UPDATED RESOURCES
        CompanionHolder holder = Companions.holder;
        // Unlike setResourceData, this path does not require a non-null resource or type: anything
        // other than an unchanged VAST is copied over as is.
        AdDataImpl latestData = holder.latestData;
        boolean isFreshResource = true;
        CompanionVast currentVast = adData == null ? null : adData.getSelectedCompanionVast();
        // Only a non-null current VAST equal to the latest one counts as unchanged. Example:
        // adData is null and holder.latestData is null; isFreshResource stays true and all four
        // fields become null.
        if (currentVast != null
                && Checks.areEqual(currentVast, latestData == null ? null : latestData.getSelectedCompanionVast())) {
            isFreshResource = false;
        } else {
            // The manager is replaced together with the data, so later tracking and reports go
            // through the manager that came with it.
            adData = latestData;
            companionResource = latestData == null ? null : latestData.getCompanionResource();
            resourceType = latestData == null ? null : latestData.getCompanionResourceType();
            adManager = holder.latestManager;
        }

        // UPDATE LISTENER
        Listener l1 = listenerRef == null ? null : listenerRef.get();
        if (l1 != null) {
            // The listener is told in both branches, with isFreshResource saying whether anything
            // was replaced.
            l1.onUpdate(
                    viewId,
                    isFreshResource,
                    companionResource,
                    resourceType,
                    companionClickThrough(),
                    companionWidth(),
                    companionHeight()
            );
        }
    }

    /**
     * @see AdCompanionModelInterface#fireCompanionClickTrackingUrls
     */
    @Override
    public void fireCompanionClickTrackingUrls() {

        // EXECUTE COMPANION CLICKTRACKING
        AdDataForModules currentAdData = adData;
        // Without ad data, a selected VAST or a click-tracking list, no URLs fire, but the server
        // report and click analytics below still run.
        if (currentAdData != null) {
            CompanionVast companionVast = currentAdData.getSelectedCompanionVast();
            if (companionVast != null) {
                List<ClickTracking> clickTracking = companionVast.getCompanionClickTracking();
                if (clickTracking != null) {
                    for (ClickTracking entry : clickTracking) {

                        // IS CLICKTRACKING ENTRY VALID?
                        String value = entry.getValue();
                        // A null value is treated as empty, so only non-empty entries produce an
                        // analytics event and a fired URL.
                        if (value == null) {
                            value = "";
                        }
                        if (value.length() > 0) {

                            // ANALYTICS
                            AdBaseManagerForModules am = adManager;
                            // One event per fired URL, logged before the URL goes out. The forAd
                            // params are copied into a new LinkedHashMap.
                            AnalyticsEvent event = new AnalyticsEvent(
                                    "fire-click-tracking",
                                    "ADREP",
                                    AnalyticsCollector.Level.INFO,
                                    new LinkedHashMap<>(AnalyticsParams.forAd(am, currentAdData, null)),
                                    customParams(am)
                            );
                            AnalyticsCollectorForModules analytics = AdSDK.INSTANCE.getAnalytics();
                            // When the SDK has no analytics collector, the event is dropped
                            // silently.
                            if (analytics != null) {
                                analytics.log(event);
                            }

                            // FIRE URL EVENT
                            UrlEventDispatcher.INSTANCE.fireWithMacroExpansion(
                                    value,
                                    adManager,
                                    null,
                                    null
                            );
                        }
                    }
                }
            }
        }

        // REPORT TO SERVER
        AdBaseManagerForModules am = adManager;
        // The server report needs both a manager and ad data, and it reads the fields again rather
        // than reusing currentAdData.
        if (am != null) {
            AdDataForModules ad = adData;
            if (ad != null) {
                am.getImpressionsAndTrackingsReporting().reportCompanionClickUrls$obleno_core_release(am, ad);
            }
        }

        // ANALYTICS
        AdBaseManagerForModules currentManager = adManager;
        // Logged on every call, even with null adData or adManager, in which case nulls are handed
        // to AnalyticsParams.forAd.
        AnalyticsEvent event = new AnalyticsEvent(
                "ad-companion-view-click",
                "ADREP",
                AnalyticsCollector.Level.INFO,
                new LinkedHashMap<>(AnalyticsParams.forAd(currentManager, adData, null)),
                customParams(currentManager)
        );
        AnalyticsCollectorForModules analytics = AdSDK.INSTANCE.getAnalytics();
        if (analytics != null) {
            analytics.log(event);
        }
    }

    /**
     * @see AdCompanionModelInterface#fireCreatedViewTrackingUrls
     */
    @Override
    public void fireCreatedViewTrackingUrls() {

        // ENSURE THAT CREATIVE VIEW IS NOT FIRED TWICE
        CompanionHolder holder = Companions.holder;
        // The flag is set before the manager and data checks. A call made while either is null
        // therefore uses up the one report, and later calls do nothing.
        if (!holder.createdViewFired) {
            holder.createdViewFired = true;

            // CREATIVE VIEW TRACKING
            AdBaseManagerForModules am = adManager;
            if (am != null) {
                AdDataForModules ad = adData;
                if (ad != null) {
                    // Reports the CREATIVE_VIEW companion metric. The duration falls back to 0.0
                    // when the ad has none.
                    am.getImpressionsAndTrackingsReporting().reportTrackings$obleno_core_release(
                            am,
                            ad,
                            adData != null && adData.getDuration() != null ? adData.getDuration() : 0.0,
                            Tracking.EventType.CREATIVE_VIEW,
                            Tracking.MetricType.COMPANION_AD_METRIC,
                            true
                    );
                }
            }
        }
    }

    /**
     * @see AdCompanionModelInterface#onContentFailedToLoad
     */
    @Override
    public void onContentFailedToLoad(Integer status, String message) {

        // ANALYTICS
        AdBaseManagerForModules am = adManager;
        // Copied into a mutable map so the error keys can be added.
        Map<String, Object> params = new LinkedHashMap<>(AnalyticsParams.forAd(am, adData, null));
        // Stored as the string form of the error code's raw value.
        params.put("error", String.valueOf(SDKError.SDKErrorCode.COMPANION_VIEW_FAILED_TO_LOAD_CONTENT.getRawValue()));
        if (status != null) {
            params.put("errorCode", status);
        }
        if (message != null) {
            // Only the first 200 characters are kept: a 350-character message becomes 200, and
            // shorter ones are unchanged.
            params.put("errorMessage", StringsKt.take(message, 200));
        }
        // Logged at ERROR level, unlike the click events, which use INFO.
        AnalyticsEvent event = new AnalyticsEvent(
                "ad-companion-view-load-ad-error",
                "ADREN",
                AnalyticsCollector.Level.ERROR,
                params,
                customParams(am)
        );
        AnalyticsCollectorForModules analytics = AdSDK.INSTANCE.getAnalytics();
        if (analytics != null) {
            analytics.log(event);
        }
    }

    /*
     *      TAKES OVER THE GIVEN AD DATA IF IT HOLDS A RESOURCE FOR ANOTHER COMPANION; RETURNS WHETHER IT DID
     */
    private boolean setResourceData(
            @Nullable AdDataImpl newAdData,
            @Nullable AdBaseManagerForModules newAdManager) {

        // Nothing changes and false is returned when newAdData is null, its resource or type is
        // null, or its selected VAST equals the current one. Example: adData null and a new
        // non-null VAST gives a takeover and true.
        boolean isFreshResource = false;
        if (newAdData != null) {
            String resource = newAdData.getCompanionResource();
            CompanionResourceType type = newAdData.getCompanionResourceType();
            if (resource != null && type != null) {
                if (!Checks.areEqual(adData == null ? null : adData.getSelectedCompanionVast(), newAdData.getSelectedCompanionVast())) {
                    companionResource = newAdData.getCompanionResource();
                    resourceType = newAdData.getCompanionResourceType();
                    adData = newAdData;
                    adManager = newAdManager;
                    isFreshResource = true;
                }
            }
        }
        return isFreshResource;
    }

    /*
     *      THE CUSTOM ANALYTICS PARAMS OF THE GIVEN AD MANAGER, IF ANY
     */
    @Nullable
    private static Map<String, Object> customParams(@Nullable AdBaseManagerForModules manager) {
        // Each link in the chain may be null, and any null gives null. Otherwise a mutable copy is
        // returned, so adding keys does not touch the manager's map.
        AnalyticsLifecycle analyticsLifecycle = manager == null ? null : manager.getAnalyticsLifecycle();
        AnalyticsCustomData customData = analyticsLifecycle == null ? null : analyticsLifecycle.getCustomData();
        Map<String, Object> params = customData == null ? null : customData.getParams();
        return params == null ? null : MapsKt.toMutableMap(params);
    }

    /*
     *      THE COMPANION CLICK THROUGH THAT FITS THE CURRENT AD SLOT
     */
    @Nullable
    private String companionClickThrough() {
        // All three getters go through the selected VAST of adData, returning null when either is
        // missing.
        CompanionVast vast = adData == null ? null : adData.getSelectedCompanionVast();
        return vast == null ? null : vast.getCompanionClickThrough();
    }

    /*
     *      THE COMPANION WIDTH THAT FITS THE CURRENT AD SLOT
     */
    @Nullable
    private Integer companionWidth() {
        CompanionVast vast = adData == null ? null : adData.getSelectedCompanionVast();
        return vast == null ? null : vast.getWidth();
    }

    /*
     *      THE COMPANION HEIGHT THAT FITS THE CURRENT AD SLOT
     */
    @Nullable
    private Integer companionHeight() {
        CompanionVast vast = adData == null ? null : adData.getSelectedCompanionVast();
        return vast == null ? null : vast.getHeight();
    }

}
