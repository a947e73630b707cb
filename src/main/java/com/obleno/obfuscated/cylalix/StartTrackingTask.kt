/*
 * Creates the OM ad session from the tracker's video view and then starts it. Without a view, no
 * session is created, and an error analytics event carrying the missing-view error code is logged
 * when analytics is available. startAdSession is called in both cases.
 */
package com.obleno.obfuscated.cylalix

import com.ad.core.AdSDK
import com.ad.core.video.AdVideoView
import com.obleno.common.SDKError
import com.obleno.common.analytics.AnalyticsCollector
import com.obleno.common.analytics.AnalyticsCollectorForModules
import com.obleno.common.analytics.AnalyticsEvent
import java.util.LinkedHashMap
import kotlinx.coroutines.CoroutineScope
import viewability.OmsdkVideoTrackerImpl

internal class StartTrackingTask(private val tracker: OmsdkVideoTrackerImpl) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val videoView: AdVideoView? = tracker.videoView
        if (videoView != null) {
            val session = tracker.createAdSession(videoView)
            tracker.adSession = session
        } else {
            // The raw value of the code is stored as a string under "error".
            val errorCode = SDKError.SDKErrorCode.MISSING_VIDEO_VIEW_IN_OMID_AD_SESSION_ERROR
            val map = LinkedHashMap<String, Any>()
            map["error"] = errorCode.rawValue.toString()
            val level = AnalyticsCollector.Level.ERROR
            val analyticsEvent = AnalyticsEvent("cylalix-adSession-start-error", "CYLALIX", level, map)
            val analytics: AnalyticsCollectorForModules? = AdSDK.analytics
            if (analytics != null) {
                analytics.log(analyticsEvent)
            }
        }
        // This runs after both branches, so it is also called when no session was created here.
        tracker.startAdSession()
    }
}
