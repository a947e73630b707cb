package com.android.billingclient.api

import com.obleno.core.podcast.internal.rad.db.RadEventDatabase

/** The ad SDK's RAD event store (R8 merged it under this name): the open database and how long events are kept. */
object f0_2 {
    /** Built and cleared by CleanupDatabase; null while no database is open. */
    @JvmField
    var c: RadEventDatabase? = null

    /** Seconds an event is kept: older unsent events expire, older unconfirmed uploads go stale. */
    @JvmField
    var d: Long = 7 * 24 * 60 * 60L
}
