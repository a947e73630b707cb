/*
 * Publishes the "firstQuartile" media event through the session publisher of the tracker's inner
 * media events, and does so only when the wrapper and the inner media events are both present.
 */
package com.obleno.obfuscated.trackerevents

import com.obleno.common.log.DefaultLogger
import com.google.android.gms.internal.cast.d1_2
import omidsession.OmidSession
import cylalix.CylalixTracker

class FirstQuartileCoroutine(val tracker: CylalixTracker) {
    fun execute() {
        DefaultLogger.i("CylalixTracker", "onFirstQuartile(): Calling CYLALIX mediaEvents.firstQuartile()")

        val mediaEvents = tracker.mediaEvents
        // A missing wrapper or inner media events turns the call into a log-only no-op.
        if (mediaEvents != null) {
            DefaultLogger.d("P:CylalixMediaEvents", "firstQuartile() called")
            val omidMediaEvents = mediaEvents.mediaEvents
            if (omidMediaEvents != null) {
                d1_2.g(omidMediaEvents.adSession as OmidSession)
                (omidMediaEvents.adSession as OmidSession).publisher.publishMediaEvent("firstQuartile")
            }
        }
    }
}
