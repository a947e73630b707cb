/*
 * Keeps one AdEvents instance in a mutable property and writes a debug log naming it on
 * construction; only code in this module can construct it.
 */
package cylalix

import adsession.AdEvents
import com.obleno.common.log.DefaultLogger

/**
 * Wrapper around [AdEvents] that logs its creation.
 */
class CylalixAdEvents internal constructor(adEvents: AdEvents) {

    var adEvents: AdEvents

    init {
        this.adEvents = adEvents
        DefaultLogger.d(TAG, "CylalixAdEvents created with: adEvents = [$adEvents]")
    }

    companion object {
        private val TAG = "CylalixAdEvents"
    }
}
