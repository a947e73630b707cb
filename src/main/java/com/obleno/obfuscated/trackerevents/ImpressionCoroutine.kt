/*
 * Sends the impression for the tracker's ad at most once and records the outcome in analytics. The
 * tracker's finished and enabled flags gate the whole path: if either is set, only an error event
 * is logged. Otherwise the impression is published through the session, which is started first if
 * needed, and enabled is then set so later calls take the error branch.
 */
package com.obleno.obfuscated.trackerevents

import com.ad.core.AdSDK
import com.obleno.common.SDKError
import com.obleno.common.analytics.AnalyticsCollector
import com.obleno.common.analytics.AnalyticsEvent
import com.obleno.common.log.DefaultLogger
import com.obleno.obfuscated.session.AdSessionType
import com.google.android.gms.internal.cast.d1_2
import jsbridge.LoadingDialog
import omidsession.OmidSession
import cylalix.CylalixTracker

class ImpressionCoroutine(val tracker: CylalixTracker) {
    fun execute() {
        // enabled works here as the impression-already-sent marker, because it is set to true
        // below after the first attempt whether or not anything was published.
        if (tracker.finished || tracker.enabled) {
            val map: LinkedHashMap<String, String> = linkedMapOf()
            map["error"] = SDKError.SDKErrorCode.AD_SESSION_FINISHED_OR_IMPRESSION_ALREADY_SENT.rawValue.toString()
            val event = AnalyticsEvent("cylalix-impression-error", "CYLALIX", AnalyticsCollector.Level.ERROR, map)
            AdSDK.analytics?.log(event)
            DefaultLogger.d("CylalixTracker", "onImpression(): SESSION FINISHED or Impression event already sent (NOT calling CYLALIX impression event)")
        } else {
            DefaultLogger.i("CylalixTracker", "onImpression(): Calling CYLALIX adEvents.impressionOccurred()")

            val adEvents = tracker.adEvents
            if (adEvents != null) {
                DefaultLogger.d("CylalixAdEvents", "impressionOccurred called with: adEvents = [${adEvents.adEvents}]")
                val omidAdEvents = adEvents.adEvents
                d1_2.f(omidAdEvents.adSession as OmidSession)
                val configuration = (omidAdEvents.adSession as OmidSession).configuration
                if (AdSessionType.NATIVE != configuration.impressionOwner) {
                    throw IllegalStateException("Impression event is not expected from the Native AdSession")
                }
                val session = omidAdEvents.adSession as OmidSession
                if (!(session.started && !session.finished)) {
                    try {
                        session.start()
                    } catch (e: Exception) {
                        // a failed start only means no impression is published below
                    }
                }
                val startedSession = omidAdEvents.adSession as OmidSession
                // Publishing needs a started, unfinished session, and impressionSent then guards
                // the session itself, so a second impression on the same session throws even if
                // the tracker flags were reset.
                if (startedSession.started && !startedSession.finished) {
                    if (startedSession.impressionSent) {
                        throw IllegalStateException("Impression event can only be sent once")
                    }
                    LoadingDialog.publish(startedSession.publisher.webView(), "publishImpressionEvent")
                    startedSession.impressionSent = true
                }
            }

            // This is set even when adEvents is null or nothing was published, so neither this
            // flag nor the ok analytics event proves that an impression reached the session.
            tracker.enabled = true

            val map: LinkedHashMap<String, String> = linkedMapOf()
            val event = AnalyticsEvent("cylalix-impression-ok", "CYLALIX", AnalyticsCollector.Level.INFO, map)
            AdSDK.analytics?.log(event)
        }
    }
}
