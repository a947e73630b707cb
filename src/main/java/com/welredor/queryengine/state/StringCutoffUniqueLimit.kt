/*
 * Writes a unique-limit string group's limit as a JSON string, falling back to an empty string
 * when the limit is null.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonPrimitive

object StringCutoffUniqueLimit : (CRDTGroup.UniqueLimit<String>) -> JsonPrimitive {
    override fun invoke(uniqueLimit: CRDTGroup.UniqueLimit<String>): JsonPrimitive = JsonPrimitive(uniqueLimit.limit ?: "")
}
