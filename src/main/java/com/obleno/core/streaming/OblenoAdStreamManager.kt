package com.obleno.core.streaming

import analytics.AnalyticsParams
import com.ad.core.AdSDK
import com.ad.core.adBaseManager.AdBaseManager
import com.ad.core.module.AdBaseManagerForModules
import com.obleno.common.analytics.AnalyticsCollector
import com.obleno.common.analytics.AnalyticsEvent

/** The SDK's manager of a stream's ads: the ad manager of the current break, and its AFR (companion request) log. */
class OblenoAdStreamManager {
    var currentAdBaseManager: AdBaseManager? = null

    /** Logs a companion request that succeeded, with the current ad manager's position. */
    fun logAfrRequest(url: String, sessionId: String, adBaseManager: AdBaseManagerForModules?) {
        log("afr-request", AnalyticsCollector.Level.INFO, url, sessionId, adBaseManager, emptyMap())
    }

    /** Logs a companion request that failed, with its error data (the banner status code). */
    fun logAfrRequestError(url: String, sessionId: String, adBaseManager: AdBaseManagerForModules?, errorData: Map<String, Any>) {
        log("afr-request-error", AnalyticsCollector.Level.ERROR, url, sessionId, adBaseManager, errorData)
    }

    private fun log(name: String, level: AnalyticsCollector.Level, url: String, sessionId: String,
                    adBaseManager: AdBaseManagerForModules?, data: Map<String, Any>) {
        val params = LinkedHashMap(AnalyticsParams.defaultParams(adBaseManager, null, null))
        params["url"] = url
        params["sessionId"] = sessionId
        params.putAll(data)
        AdSDK.analytics?.log(AnalyticsEvent(name, "AFR", level, params))
    }
}
