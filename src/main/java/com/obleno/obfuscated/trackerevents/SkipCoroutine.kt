/*
 * Publishes the "skipped" media event through the session publisher of the tracker's inner media
 * events.
 */
package com.obleno.obfuscated.trackerevents

import com.obleno.common.log.DefaultLogger
import com.google.android.gms.internal.cast.d1_2
import omidsession.OmidSession
import cylalix.CylalixTracker

class SkipCoroutine(val tracker: CylalixTracker) {
    fun execute() {
        // Unlike the other media events, skip is sent only while the tracker reports started and
        // not finished, so a skip before start or after shutdown is dropped without any log.
        if (tracker.started && !tracker.finished) {
            DefaultLogger.i("CylalixTracker", "onSkip(): Calling CYLALIX mediaEvents.skipped()")
            val mediaEvents = tracker.mediaEvents
            if (mediaEvents != null) {
                DefaultLogger.d("P:CylalixMediaEvents", "skipped() called")
                val omidMediaEvents = mediaEvents.mediaEvents
                if (omidMediaEvents != null) {
                    d1_2.g(omidMediaEvents.adSession as OmidSession)
                    (omidMediaEvents.adSession as OmidSession).publisher.publishMediaEvent("skipped")
                }
            }
        }
    }
}
