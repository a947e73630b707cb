package com.obleno.common.analytics

/** One analytics event: its name, category, level, values and the integrator's custom data. */
data class AnalyticsEvent(
    val name: String,
    val categoryName: String,
    val level: AnalyticsCollector.Level,
    val valueParams: Map<String, Any>,
    val customData: Map<String, Any>? = null
)
