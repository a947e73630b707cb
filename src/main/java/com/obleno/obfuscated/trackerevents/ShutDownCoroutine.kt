/*
 * Finishes the tracker's ad session and, when it was the last active one, tears down shared
 * measurement state. The session's views are cleared, it is marked finished and told to finish
 * through its web view, it is removed from the session registry, and its publisher is destroyed.
 * The tracker is then marked finished and its inner media events are dropped, which makes later
 * error calls throw and later impression or skip calls take their finished paths.
 */
package com.obleno.obfuscated.trackerevents

import com.ad.core.AdSDK
import com.obleno.common.analytics.AnalyticsCollector
import com.obleno.common.analytics.AnalyticsEvent
import com.obleno.common.log.DefaultLogger
import jsbridge.LoadingDialog
import omidstate.OmidDeviceVolume
import omidstate.OmidRuntimeState
import omidstate.OmidSessionRegistry
import omidwalker.OmidTreeWalker
import omidwalker.OmidTreeWalkerCleanup
import cylalix.CylalixTracker

class ShutDownCoroutine(val tracker: CylalixTracker) {
    fun execute() {
        DefaultLogger.d("CylalixTracker", "shutdown(): Calling CYLALIX adSession.finish()")

        val adSession = tracker.adSession
        if (adSession != null) {
            val event = AnalyticsEvent("cylalix-adSession-finish", "CYLALIX", AnalyticsCollector.Level.INFO, emptyMap<String, String>())
            AdSDK.analytics?.log(event)
            // A session that is already finished skips all teardown, so a second shutdown only
            // repeats the analytics event and the tracker updates below.
            if (!adSession.finished) {
                adSession.adViewHolder.clear()
                if (!adSession.finished) {
                    adSession.friendlyViews.clear()
                }
                adSession.finished = true
                LoadingDialog.publish(adSession.publisher.webView(), "finishSession")
                val registry = OmidSessionRegistry.instance
                // This is measured before removal so that the check below fires only on the change
                // from some active sessions to none.
                val hadActiveSessions = registry.activeSessions.size > 0
                registry.allSessions.remove(adSession)
                registry.activeSessions.remove(adSession)
                // the last active session is gone: stop tree walking and volume observation
                if (hadActiveSessions && !(registry.activeSessions.size > 0)) {
                    val deviceVolume = OmidDeviceVolume.getInstance()
                    val treeWalker = OmidTreeWalker.instance
                    val timerHandler = OmidTreeWalker.timerHandler
                    // The timer callback is removed before the handler is cleared, so no pending
                    // tree walk runs after teardown.
                    if (timerHandler != null) {
                        timerHandler.removeCallbacks(OmidTreeWalker.timerRunnable)
                        OmidTreeWalker.timerHandler = null
                    }
                    treeWalker.listeners.clear()
                    OmidTreeWalker.mainHandler.post(OmidTreeWalkerCleanup(treeWalker))
                    val runtimeState = OmidRuntimeState.instance
                    runtimeState.observing = false
                    runtimeState.foreground = false
                    runtimeState.listener = null
                    val volumeObserver = deviceVolume.volumeObserver
                    volumeObserver.context.contentResolver.unregisterContentObserver(volumeObserver)
                }
                adSession.publisher.destroy()
                adSession.publisher = null
            }
        }
        // These run even when there is no ad session, so the tracker is always marked finished.
        tracker.finished = true
        // remove hard link to MediaEvents
        tracker.mediaEvents?.mediaEvents = null
    }
}
