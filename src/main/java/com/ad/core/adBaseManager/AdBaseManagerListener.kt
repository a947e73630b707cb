package com.ad.core.adBaseManager

/** Receives an ad manager's events and errors. */
interface AdBaseManagerListener {
    fun onEventReceived(adBaseManager: AdBaseManager, event: AdEvent)
    fun onEventErrorReceived(adBaseManager: AdBaseManager, adEvent: AdEvent, error: Error)
}
