package com.ad.core.adBaseManager.internal

import com.ad.core.adBaseManager.AdEvent
import com.ad.core.adFetcher.model.Tracking
import com.ad.core.macro.UrlEventDispatcher
import com.ad.core.module.AdBaseManagerForModules
import com.ad.core.module.AdDataForModules
import com.obleno.common.macro.VASTErrorCode

/**
 * Fires an ad's VAST URLs with their macros expanded: impressions, tracking events and error URLs.
 * Impressions and the once-only events (creativeView, start, quartiles,
 * complete, skip) fire once per ad until cleanup; mute, unmute, pause and resume fire each time.
 * Only ads parsed from VAST (AdDataImpl) have URLs. isImpressionTrackerFired tells that the ad's
 * impressions went out elsewhere; only reportImpressions reads it. currentAdDuration is the ad's
 * duration at the call; the events fired here don't depend on it.
 */
class ImpressionsAndTrackingsReporting {

    private val fired = mutableSetOf<String>()

    /** Starts a new ad: everything may fire again. */
    fun cleanup() {
        fired.clear()
    }

    /** Fires the impressions, unless someone else already did. */
    @JvmName("reportImpressions\$obleno_core_release")
    internal fun reportImpressions(adBaseManager: AdBaseManagerForModules, adNonNull: AdDataForModules, isImpressionTrackerFired: Boolean) {
        if (isImpressionTrackerFired || !fired.add("impression")) return
        val inLine = (adNonNull as? AdDataImpl)?.inlineAd?.inLine ?: return
        inLine.impressions.forEach { fire(it.value, adBaseManager, null) }
    }

    /** Fires the linear creative's or the companion's trackings of the event. */
    @JvmName("reportTrackings\$obleno_core_release")
    internal fun reportTrackings(
        adBaseManager: AdBaseManagerForModules,
        adNonNull: AdDataForModules,
        currentAdDuration: Double,
        metric: Tracking.EventType,
        metricType: Tracking.MetricType,
        isImpressionTrackerFired: Boolean
    ) {
        if (metric in ONCE && !fired.add("${metricType.name}:${metric.rawValue}")) return
        val ad = adNonNull as? AdDataImpl ?: return
        val trackings = when (metricType) {
            Tracking.MetricType.LINEAR_AD_METRIC -> ad.linear?.trackingEvents
            Tracking.MetricType.COMPANION_AD_METRIC -> ad.selectedCompanionVast?.trackingEvents
        }
        trackings?.filter { it.event == metric.rawValue }?.forEach { fire(it.value, adBaseManager, null) }
    }

    /** Fires the linear trackings of a position the ad reached (Loaded has none). */
    @JvmName("reportTrackings\$obleno_core_release")
    internal fun reportTrackings(
        adBaseManager: AdBaseManagerForModules,
        adNonNull: AdDataForModules,
        currentAdDuration: Double,
        position: AdEvent.Type.Position,
        isImpressionTrackerFired: Boolean
    ) {
        val metric = when (position) {
            AdEvent.Type.Position.Loaded -> return
            AdEvent.Type.Position.Start -> Tracking.EventType.START
            AdEvent.Type.Position.FirstQuartile -> Tracking.EventType.FIRST_QUARTILE
            AdEvent.Type.Position.Midpoint -> Tracking.EventType.MIDPOINT
            AdEvent.Type.Position.ThirdQuartile -> Tracking.EventType.THIRD_QUARTILE
            AdEvent.Type.Position.Complete -> Tracking.EventType.COMPLETE
        }
        reportTrackings(adBaseManager, adNonNull, currentAdDuration, metric, Tracking.MetricType.LINEAR_AD_METRIC, isImpressionTrackerFired)
    }

    /** Fires the linear trackings of a state: pause, resume or skip. */
    @JvmName("reportTrackings\$obleno_core_release")
    internal fun reportTrackings(
        adBaseManager: AdBaseManagerForModules,
        adNonNull: AdDataForModules,
        currentAdDuration: Double,
        state: AdEvent.Type.State,
        isImpressionTrackerFired: Boolean
    ) {
        val metric = when (state) {
            AdEvent.Type.State.DidPausePlaying -> Tracking.EventType.PAUSE
            AdEvent.Type.State.DidResumePlaying -> Tracking.EventType.RESUME
            AdEvent.Type.State.DidSkip -> Tracking.EventType.SKIP
            else -> return
        }
        reportTrackings(adBaseManager, adNonNull, currentAdDuration, metric, Tracking.MetricType.LINEAR_AD_METRIC, isImpressionTrackerFired)
    }

    /**
     * Fires the ad's error URLs with the error code: the one given, else the manager's macro
     * context's, else the general linear error (400).
     */
    @JvmName("reportErrors\$obleno_core_release")
    internal fun reportErrors(adBaseManager: AdBaseManagerForModules, adNonNull: AdDataForModules, error: VASTErrorCode?, isImpressionTrackerFired: Boolean) {
        val code = error ?: adBaseManager.macroContext?.errorCode ?: VASTErrorCode.GENERAL_LINEAR_ERROR
        (adNonNull as? AdDataImpl)?.inlineAd?.inLine?.errors?.forEach { fire(it, adBaseManager, code) }
    }

    /** A companion click: the companion model fires its click trackings itself, so nothing more goes out here. */
    @JvmName("reportCompanionClickUrls\$obleno_core_release")
    internal fun reportCompanionClickUrls(adBaseManager: AdBaseManagerForModules, adNonNull: AdDataForModules) {
    }

    private fun fire(url: String?, adBaseManager: AdBaseManagerForModules, errorCode: VASTErrorCode?) {
        if (!url.isNullOrBlank()) UrlEventDispatcher.fireWithMacroExpansion(url, adBaseManager, errorCode, null)
    }

    private companion object {
        val ONCE = setOf(
            Tracking.EventType.CREATIVE_VIEW, Tracking.EventType.START, Tracking.EventType.FIRST_QUARTILE,
            Tracking.EventType.MIDPOINT, Tracking.EventType.THIRD_QUARTILE, Tracking.EventType.COMPLETE,
            Tracking.EventType.SKIP
        )
    }
}
