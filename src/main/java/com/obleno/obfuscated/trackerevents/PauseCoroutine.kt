/*
 * Publishes the "pause" media event through the session publisher of the tracker's inner media
 * events, and only when the wrapper and the inner events both exist.
 */
package com.obleno.obfuscated.trackerevents

import com.obleno.common.log.DefaultLogger
import com.google.android.gms.internal.cast.d1_2
import omidsession.OmidSession
import cylalix.CylalixTracker

class PauseCoroutine(val tracker: CylalixTracker) {
    fun execute() {
        DefaultLogger.i("CylalixTracker", "onPause(): Calling CYLALIX mediaEvents.pause()")

        val mediaEvents = tracker.mediaEvents
        // With no media events, the call does nothing beyond logging and never throws.
        if (mediaEvents != null) {
            DefaultLogger.d("P:CylalixMediaEvents", "pause() called")
            val omidMediaEvents = mediaEvents.mediaEvents
            if (omidMediaEvents != null) {
                d1_2.g(omidMediaEvents.adSession as OmidSession)
                (omidMediaEvents.adSession as OmidSession).publisher.publishMediaEvent("pause")
            }
        }
    }
}
