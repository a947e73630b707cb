/*
 * Forwards every ZCManager event to PollingCollector, so each new config replaces its base URL and
 * polling settings.
 */
package com.obleno.obfuscated.collector

import com.obleno.core.zc.ZCEventType
import com.obleno.core.zc.ZCManagerListener
import com.obleno.core.zc.model.ZCConfig
import com.obleno.datacollector.DataCollectorManager
import com.obleno.datacollector.config.ConfigDataCollector

internal class PollingConfigListener(private val pollingCollector: PollingCollector) : ZCManagerListener {
    override fun onReceiveZCEvent(zcConfig: ZCConfig, eventType: ZCEventType) {
        // A config without a ConfigDataCollector for this module resets the collector to defaults
        // instead of keeping its old values.
        val collectorConfig = (zcConfig.modules[DataCollectorManager.moduleId] as? ConfigDataCollector)
            ?: ConfigDataCollector()
        pollingCollector.applyConfig(collectorConfig)
    }
}
