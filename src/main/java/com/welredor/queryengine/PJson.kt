package com.welredor.queryengine

import a0.ContextHolder
import yo.Json

object PJson {
    /**
     * Lets Java callers read this as a plain field, without a getter.
     */
    @JvmField
    val json: Json =
        ContextHolder.configure {
            it.encodeDefaults = true
        }
}
