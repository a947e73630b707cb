/*
 * Keeps one MediaEvents instance in a nullable mutable property and writes a debug log naming it
 * on construction; only code in this module can construct it.
 */
package cylalix

import com.obleno.common.log.DefaultLogger
import mediaevents.MediaEvents

/**
 * Wrapper around [MediaEvents] that logs its creation.
 */
class CylalixMediaEvents internal constructor(mediaEvents: MediaEvents) {

    var mediaEvents: MediaEvents?

    init {
        this.mediaEvents = mediaEvents
        DefaultLogger.d(TAG, "CylalixMediaEvents() called with: mediaEvents = [$mediaEvents]")
    }

    companion object {
        private val TAG = "P:CylalixMediaEvents"
    }
}
