/*
 * Publishes a volume change event carrying the new player volume and the current device volume
 * through the session's web view, and skips it silently when the tracker has no media events.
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

class VolumeChangeCoroutine(val tracker: CylalixTracker, val volume: Float) {
    fun execute() {
        DefaultLogger.i("CylalixTracker", "handleVolumeChange() Calling CYLALIX audioEvents.volumeChange(newVolume = [$volume])")
        val mediaEvents = tracker.mediaEvents
        if (mediaEvents != null) {
            DefaultLogger.d("P:CylalixMediaEvents", "volumeChange() called with: audioPlayerVolume = [$volume]")
            val omidMediaEvents = mediaEvents.mediaEvents
            if (omidMediaEvents != null) {
                // The range check runs only after both null checks pass, so an out-of-range volume
                // such as 1.5 throws only when there is a session to publish to.
                if (volume < 0.0f || volume > 1.0f) {
                    throw IllegalArgumentException("Invalid Media volume")
                }
                d1_2.g(omidMediaEvents.adSession as OmidSession)
                val json = JSONObject()
                OmidJson.put(json, "mediaPlayerVolume", volume)
                // The device volume is sampled at the moment of the change and sent next to the
                // player volume.
                OmidJson.put(json, "deviceVolume", OmidDeviceVolume.getInstance().deviceVolume)
                LoadingDialog.publish((omidMediaEvents.adSession as OmidSession).publisher.webView(), "publishMediaEvent", "volumeChange", json)
            }
        }
    }
}
