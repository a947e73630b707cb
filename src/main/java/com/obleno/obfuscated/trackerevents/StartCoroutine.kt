/*
 * Publishes the media start event, carrying the ad's duration, the player volume and the current
 * device volume as JSON, through the session's web view. Inputs are checked only when the
 * tracker's inner media events exist.
 */
package com.obleno.obfuscated.trackerevents

import com.obleno.common.log.DefaultLogger
import com.google.android.gms.internal.cast.d1_2
import jsbridge.LoadingDialog
import omidjson.OmidJson
import omidsession.OmidSession
import omidstate.OmidDeviceVolume
import cylalix.CylalixTracker
import org.json.JSONObject

class StartCoroutine(val tracker: CylalixTracker, val duration: Double, val volume: Float) {
    fun execute() {
        DefaultLogger.i("CylalixTracker", "onStart(): Calling CYLALIX audioEvents.start(duration=[${duration}] sec, volume=[$volume])")

        val mediaEvents = tracker.mediaEvents
        if (mediaEvents != null) {
            // The duration arrives as a Double in seconds and is narrowed to Float for the event.
            val durationSeconds = duration.toFloat()
            DefaultLogger.d("P:CylalixMediaEvents", "start() called with: duration = [$durationSeconds], audioPlayerVolume = [$volume]")
            val omidMediaEvents = mediaEvents.mediaEvents
            if (omidMediaEvents != null) {
                // A zero or negative duration throws, and the volume must lie in 0.0 to 1.0
                // inclusive, so 1.0 passes and 1.01 throws.
                if (durationSeconds <= 0.0f) {
                    throw IllegalArgumentException("Invalid Media duration")
                }
                if (volume < 0.0f || volume > 1.0f) {
                    throw IllegalArgumentException("Invalid Media volume")
                }
                d1_2.g(omidMediaEvents.adSession as OmidSession)
                val json = JSONObject()
                OmidJson.put(json, "duration", durationSeconds)
                OmidJson.put(json, "mediaPlayerVolume", volume)
                // The device volume is read at send time and is kept separate from the player
                // volume passed in.
                OmidJson.put(json, "deviceVolume", OmidDeviceVolume.getInstance().deviceVolume)
                LoadingDialog.publish((omidMediaEvents.adSession as OmidSession).publisher.webView(), "publishMediaEvent", "start", json)
            }
        }
    }
}
