package com.obleno.common.analytics

/** The SDK's analytics: a level for each event. */
interface AnalyticsCollector {
    enum class Level {
        INFO,
        ERROR
    }
}
