/*
 * Writes a count-limited number group's limit as a JSON number, and a null limit becomes a JSON
 * null.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonPrimitive
import values.NumberValue

object NumberCutoffCountLimit : (CRDTGroup.CountLimit<NumberValue>) -> JsonPrimitive {
    override fun invoke(countLimit: CRDTGroup.CountLimit<NumberValue>): JsonPrimitive = JsonPrimitive(countLimit.limit?.number)
}
