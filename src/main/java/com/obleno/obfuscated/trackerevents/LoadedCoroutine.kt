/*
 * Sends the one-time loaded event for the tracker's ad, describing skippability, skip offset,
 * autoplay and a fixed standalone position as JSON. The properties are derived from the tracker's
 * duration and the given skip threshold, then published through the session's web view. The
 * loadedSent flag on the session blocks a second send, and the outcome, ok or missing ad events,
 * is logged to analytics.
 */
package com.obleno.obfuscated.trackerevents

import com.ad.core.AdSDK
import com.obleno.common.SDKError
import com.obleno.common.analytics.AnalyticsCollector
import com.obleno.common.analytics.AnalyticsEvent
import com.obleno.common.log.DefaultLogger
import com.obleno.obfuscated.mediatypes.Position
import com.obleno.obfuscated.session.AdSessionType
import com.google.android.gms.internal.cast.d1_2
import jsbridge.LoadingDialog
import omidlog.OmidLogger
import omidmedia.VastPropertiesHolder
import omidsession.OmidSession
import cylalix.CylalixTracker
import org.json.JSONException
import org.json.JSONObject

/**
 * skipThreshold is compared directly with tracker.duration and becomes the skip offset when that
 * duration exceeds it, while autoPlay is passed through unchanged.
 */
class LoadedCoroutine(val tracker: CylalixTracker, val skipThreshold: Double, val autoPlay: Boolean) {
    fun execute() {
        val videoDuration = tracker.duration

        val position = Position.STANDALONE
        // The ad is skippable only when it runs longer than the threshold, which is then its skip
        // offset. For example, duration 30.0 with threshold 10.0 gives skippable with skipOffset
        // 10.0; otherwise skipOffset is null.
        val vastProperties: VastPropertiesHolder = if (videoDuration > skipThreshold) {
            d1_2.d("Position is null", position)
            VastPropertiesHolder(true, skipThreshold.toFloat(), autoPlay, position)
        } else {
            d1_2.d("Position is null", position)
            VastPropertiesHolder(false, null, autoPlay, position)
        }

        DefaultLogger.i("CylalixTracker", "onLoaded(): Calling CYLALIX adEvents.loaded() with vastProperties: $vastProperties")

        val adEvents = tracker.adEvents
        if (adEvents != null) {
            DefaultLogger.d("CylalixAdEvents", "loaded() called with: vastProperties = [$vastProperties]")
            val omidAdEvents = adEvents.adEvents
            d1_2.g(omidAdEvents.adSession as OmidSession)
            val configuration = (omidAdEvents.adSession as OmidSession).configuration
            if (AdSessionType.NATIVE != configuration.impressionOwner) {
                throw IllegalStateException("Impression event is not expected from the Native AdSession")
            }
            val adSession = omidAdEvents.adSession as OmidSession
            // A JSONException is only logged, so it leaves json partly filled and the loaded event
            // is still published with whatever keys were already set.
            val json = JSONObject()
            try {
                json.put("skippable", vastProperties.skippable)
                if (vastProperties.skippable) {
                    // skipOffset is written only for skippable ads, so a non-skippable load
                    // carries no skipOffset key at all instead of a null one.
                    json.put("skipOffset", vastProperties.skipOffset)
                }
                json.put("autoPlay", vastProperties.autoPlay)
                json.put("position", vastProperties.position)
            } catch (e: JSONException) {
                OmidLogger.log("VastProperties: JSON error")
            }
            // The once-only check runs after the JSON is built but before publishing, so a repeat
            // call throws and neither publishes nor logs analytics.
            if (adSession.loadedSent) {
                throw IllegalStateException("Loaded event can only be sent once")
            }
            LoadingDialog.publish(adSession.publisher.webView(), "publishLoadedEvent", json)
            adSession.loadedSent = true

            val event = AnalyticsEvent("cylalix-adLoaded-ok", "CYLALIX", AnalyticsCollector.Level.INFO, emptyMap<String, String>())
            AdSDK.analytics?.log(event)
        } else {
            // Without ad events nothing is published, and only an error event with the
            // MISSING_OMID_AD_EVENTS code is logged.
            val map: LinkedHashMap<String, String> = linkedMapOf()
            map["error"] = SDKError.SDKErrorCode.MISSING_OMID_AD_EVENTS.rawValue.toString()
            val event = AnalyticsEvent("cylalix-adLoaded-error", "CYLALIX", AnalyticsCollector.Level.ERROR, map)
            AdSDK.analytics?.log(event)
        }
    }
}
