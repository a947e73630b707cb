/*
 * Schedules periodic polling for one collector type on the main looper, using the endpoint and
 * intervals from the data collector module config. Construction applies the current ZCManager
 * config, or a default one, and registers PollingConfigListener so that later config events
 * replace baseUrl and config. setRunning starts or stops the repeating PollingRunnable, which
 * reads this object's fields on every run.
 */
package com.obleno.obfuscated.collector

import android.os.Handler
import android.os.Looper
import com.ad.core.module.AdDataForModules
import com.obleno.common.log.LogType
import com.obleno.core.zc.ZCManager
import com.obleno.datacollector.DataCollectorManager
import com.obleno.datacollector.config.ConfigDataCollector
import com.obleno.datacollector.config.ConfigPolling
import com.obleno.datacollector.internal.model.PollingEndpointModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import logging.Logger

internal class PollingCollector(
    var modules: AdDataForModules?,
    var listenerId: String?,
    var limitAdTracking: Boolean,
    var type: Collector.Type,
) {
    var baseUrl: String? = null
    var running = false
    var config: ConfigPolling = ConfigPolling()

    val zcListener = PollingConfigListener(this)

    /**
     * Because the handler posts to the main looper, PollingRunnable.run always executes on the
     * main thread.
     */
    val handler: Handler = Handler(Looper.getMainLooper())
    val pollRunnable: PollingRunnable = PollingRunnable(this)

    init {
        val zcConfig = ZCManager.zcConfig
        (zcConfig.modules[DataCollectorManager.moduleId] as? ConfigDataCollector)
            ?.let { applyConfig(it) } ?: applyConfig(ConfigDataCollector())
        ZCManager.addListener(zcListener)
    }

    /**
     * Only the stored values change; a run that is already posted keeps its delay, and the new
     * interval applies when run reposts itself.
     */
    internal fun applyConfig(collectorConfig: ConfigDataCollector) {
        Logger.log(LogType.d, "Collector", "polling enabled:${collectorConfig.enabled}")
        baseUrl = collectorConfig.baseURL
        config = collectorConfig.endpoints.polling
    }

    internal fun setRunning(value: Boolean) {
        if (running == value) return
        running = value
        // Clearing any pending post first leaves at most one run queued, whichever way the state
        // changes.
        handler.removeCallbacks(pollRunnable)
        if (value) {
            // Intervals are in seconds, so an adBreakInterval of 30 posts the first poll 30000 ms
            // later, and nothing is polled at start. Any other type is marked running but never
            // posted.
            val interval = when (type) {
                Collector.Type.ADBreakMetrics -> config.adBreakInterval
                Collector.Type.EventsUpload -> config.uploadInterval
                else -> return
            }
            handler.postDelayed(pollRunnable, (interval * 1000).toLong())
        }
    }

    companion object {
        val PAYLOAD_ADAPTER: JsonAdapter<PollingEndpointModel> = Moshi.Builder().build().adapter(
            PollingEndpointModel::class.java)
    }
}
