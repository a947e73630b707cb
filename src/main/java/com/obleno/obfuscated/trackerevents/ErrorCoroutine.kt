/*
 * Reports an error and its message to the tracker's ad session, tagging it as a video or generic
 * creative, and passes both to LoadingDialog.publish with the session publisher's web view.
 */
package com.obleno.obfuscated.trackerevents

import com.obleno.common.log.DefaultLogger
import com.obleno.obfuscated.session.AdType
import com.obleno.obfuscated.sessiontypes.CreativeType
import com.google.android.gms.internal.cast.d1_2
import jsbridge.LoadingDialog
import cylalix.CylalixTracker

class ErrorCoroutine(val tracker: CylalixTracker, val message: String) {
    fun execute() {
        // Only AdType.VIDEO maps to CreativeType.VIDEO, and any other tracker creative type is
        // reported as GENERIC.
        val creativeType = if (tracker.creativeType == AdType.VIDEO) {
            CreativeType.VIDEO
        } else {
            CreativeType.GENERIC
        }

        DefaultLogger.e("CylalixTracker", "onError(): Calling CYLALIX adSession?.error() : $message")

        val adSession = tracker.adSession
        if (adSession != null) {
            // A session that ShutDownCoroutine has already marked finished makes this throw
            // instead of publish, so errors must be reported before shutdown.
            if (adSession.finished) {
                throw IllegalStateException("AdSession is finished")
            }
            d1_2.d("Error type is null", creativeType)
            d1_2.e(message, "Message is null")
            LoadingDialog.publish(adSession.publisher.webView(), "error", creativeType.toString(), message)
        }
    }
}
