package com.welredor.android.event

import java.util.UUID

/** The id of the SDK's current session (`i`); each provider starts a new session. */
class SessionIdProviderImpl {
    @JvmField
    @Volatile
    var i: String = UUID.randomUUID().toString()
}
