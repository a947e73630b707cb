package com.google.android.gms.internal.ads

/** The ad SDK's RAD listening session settings (R8 merged them under this name). */
object s80 {
    /** Seconds a listening session of a URL lasts from its start; a later event starts a new session. */
    @JvmField
    var k: Long = 30 * 60L
}
