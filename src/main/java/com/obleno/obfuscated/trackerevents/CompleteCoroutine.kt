/*
 * Publishes the "complete" media event for the tracker's ad, going from the tracker's media-event
 * wrapper to its inner media events and then to their session's publisher.
 */
package com.obleno.obfuscated.trackerevents

import com.obleno.common.log.DefaultLogger
import com.google.android.gms.internal.cast.d1_2
import omidsession.OmidSession
import cylalix.CylalixTracker

class CompleteCoroutine(val tracker: CylalixTracker) {
    fun execute() {
        DefaultLogger.i("CylalixTracker", "onComplete(): Calling CYLALIX mediaEvents.complete()")

        val mediaEvents = tracker.mediaEvents
        // If either level is null, nothing is published and no exception is raised beyond the log
        // line.
        if (mediaEvents != null) {
            DefaultLogger.d("P:CylalixMediaEvents", "complete() called")
            val omidMediaEvents = mediaEvents.mediaEvents
            if (omidMediaEvents != null) {
                d1_2.g(omidMediaEvents.adSession as OmidSession)
                (omidMediaEvents.adSession as OmidSession).publisher.publishMediaEvent("complete")
            }
        }
    }
}
