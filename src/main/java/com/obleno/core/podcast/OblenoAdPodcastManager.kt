package com.obleno.core.podcast

import com.ad.core.AdSDK
import com.ad.core.adFetcher.model.VastContainer
import com.obleno.common.analytics.AnalyticsCollector
import com.obleno.common.analytics.AnalyticsEvent
import com.obleno.common.log.LogType
import com.obleno.core.podcast.internal.model.smcModel
import logging.Logger

/** The podcast side of the ad SDK: what the session id and VAST fetches call back into. */
class OblenoAdPodcastManager {

    fun logErrorFetchingSessionId(url: String, error: String?) {
        logError("podcast-session-id-error", url, error)
    }

    fun logErrorFetchingVast(url: String, error: String?) {
        logError("podcast-vast-error", url, error)
    }

    /** The VAST container of an SMC answer; null when it carries no readable VAST document. */
    fun vastFromScmFile(smc: smcModel): VastContainer? =
        smc.vast?.let { VastContainer.Builder().vastXMLContentString(it).acceptInvalidPayload(true).build() }

    /**
     * Hands a container with ads to callback and gives Unit; a container without ads gives null
     * (the caller reports the error). directVast tells a VAST answer from an SMC one.
     */
    fun handleVastContainer(vastContainer: VastContainer, directVast: Boolean, callback: (VastContainer?) -> Unit): Unit? {
        if (vastContainer.ads.isNullOrEmpty()) return null
        Logger.log(LogType.d, "OblenoAdPodcastManager", "${vastContainer.ads?.size} ads from the ${if (directVast) "VAST" else "SMC"} answer")
        callback(vastContainer)
        return Unit
    }

    private fun logError(name: String, url: String, error: String?) {
        Logger.log(LogType.e, "OblenoAdPodcastManager", "$url: $error")
        AdSDK.analytics?.log(AnalyticsEvent(name, "PODCAST", AnalyticsCollector.Level.ERROR, mapOf("url" to url, "error" to (error ?: ""))))
    }
}
