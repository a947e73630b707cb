package com.obleno.common.analytics

/** The SDK's analytics collector: logs events to its connectors and asks them to send. */
interface AnalyticsCollectorForModules {
    fun add(connector: AnalyticsConnector)
    fun remove(connector: AnalyticsConnector)
    fun log(analyticsEvent: AnalyticsEvent)
    fun send()
}
