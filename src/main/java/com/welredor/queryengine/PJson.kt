/*
 * Holds one shared Json configuration that also encodes default-valued properties.
 */
package com.welredor.queryengine

import kotlinx.serialization.json.Json

object PJson {
    @JvmField
    val json: Json =
        Json {
            // Otherwise properties equal to their defaults are omitted when encoding.
            encodeDefaults = true
        }
}
