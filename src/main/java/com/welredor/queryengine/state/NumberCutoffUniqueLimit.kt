/*
 * Writes a unique-limit number group's limit as a JSON number, and a null limit becomes a JSON
 * null.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonPrimitive
import values.NumberValue

object NumberCutoffUniqueLimit : (CRDTGroup.UniqueLimit<NumberValue>) -> JsonPrimitive {
    override fun invoke(uniqueLimit: CRDTGroup.UniqueLimit<NumberValue>): JsonPrimitive = JsonPrimitive(uniqueLimit.limit?.number)
}
