/*
 * Builds data collector analytics event names from an endpoint name and a phase, and sends them to
 * the SDK's analytics under the DATA_COLLECTOR category. The object also holds the shared
 * TransitionManager, which stays null until it is assigned.
 */
package com.obleno.datacollector

import com.ad.core.AdSDK
import com.obleno.common.SDKError
import com.obleno.common.analytics.AnalyticsCollector
import com.obleno.common.analytics.AnalyticsEvent

/** The data collector module: its id in the remote configuration, its analytics and its event buffer. */
object DataCollectorManager {
    const val moduleId = "dataCollector"
    var transitionManager: TransitionManager? = null

    /**
     * For example, endpoint "polling" gives the event name "data-collector-polling-start".
     */
    fun analyticsLogStart(endpoint: String) = log("data-collector-$endpoint-start", AnalyticsCollector.Level.INFO, emptyMap())

    fun analyticsLogFinish(endpoint: String) = log("data-collector-$endpoint-finish", AnalyticsCollector.Level.INFO, emptyMap())

    /**
     * A null error code is logged as -1, so the error key is always present.
     */
    fun analyticsLogError(code: SDKError.SDKErrorCode?, endpoint: String) =
        log("data-collector-$endpoint-error", AnalyticsCollector.Level.ERROR, mapOf("error" to (code?.rawValue ?: -1)))

    /**
     * Nothing is logged while AdSDK.analytics is null.
     */
    private fun log(name: String, level: AnalyticsCollector.Level, params: Map<String, Any>) {
        AdSDK.analytics?.log(AnalyticsEvent(name, "DATA_COLLECTOR", level, params))
    }
}
