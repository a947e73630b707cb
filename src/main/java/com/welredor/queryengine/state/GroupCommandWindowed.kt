/*
 * Every windowed group gets the same fixed JSON string command "w", whatever its contents.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonPrimitive

object GroupCommandWindowed : (CRDTGroup.Windowed<*>) -> JsonPrimitive {
    override fun invoke(windowed: CRDTGroup.Windowed<*>): JsonPrimitive = JsonPrimitive("w")
}
