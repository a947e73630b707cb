/*
 * Writes a windowed string group's key as a JSON string, or an empty string when the key is null.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonPrimitive

object StringCutoffWindowed : (CRDTGroup.Windowed<String>) -> JsonPrimitive {
    override fun invoke(windowed: CRDTGroup.Windowed<String>): JsonPrimitive = JsonPrimitive(windowed.key ?: "")
}
