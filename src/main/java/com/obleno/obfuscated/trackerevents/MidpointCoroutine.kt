/*
 * Publishes the "midpoint" media event through the session publisher of the tracker's inner media
 * events, skipping silently when either the wrapper or the inner events are null.
 */
package com.obleno.obfuscated.trackerevents

import com.obleno.common.log.DefaultLogger
import com.google.android.gms.internal.cast.d1_2
import omidsession.OmidSession
import cylalix.CylalixTracker

class MidpointCoroutine(val tracker: CylalixTracker) {
    fun execute() {
        DefaultLogger.i("CylalixTracker", "onMidpoint(): Calling CYLALIX mediaEvents.midPoint()")

        val mediaEvents = tracker.mediaEvents
        // Both null checks must pass before the session is touched, so an unset tracker only logs.
        if (mediaEvents != null) {
            DefaultLogger.d("P:CylalixMediaEvents", "midpoint() called")
            val omidMediaEvents = mediaEvents.mediaEvents
            if (omidMediaEvents != null) {
                d1_2.g(omidMediaEvents.adSession as OmidSession)
                (omidMediaEvents.adSession as OmidSession).publisher.publishMediaEvent("midpoint")
            }
        }
    }
}
