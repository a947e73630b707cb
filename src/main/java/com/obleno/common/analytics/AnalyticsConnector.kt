package com.obleno.common.analytics

/** Receives the analytics events and the requests to send them. */
interface AnalyticsConnector {
    fun onLog(analyticsEvent: AnalyticsEvent)
    fun onSend()
}
