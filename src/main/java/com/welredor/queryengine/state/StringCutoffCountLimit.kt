/*
 * Writes a count-limited string group's limit as a JSON string, or an empty string when the limit
 * is null.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonPrimitive

object StringCutoffCountLimit : (CRDTGroup.CountLimit<String>) -> JsonPrimitive {
    override fun invoke(countLimit: CRDTGroup.CountLimit<String>): JsonPrimitive = JsonPrimitive(countLimit.limit ?: "")
}
