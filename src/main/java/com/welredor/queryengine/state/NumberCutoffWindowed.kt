package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonPrimitive
import values.NumberValue

/**
 * A null key passes null on to JsonPrimitive, with no default.
 */
object NumberCutoffWindowed : (CRDTGroup.Windowed<NumberValue>) -> JsonPrimitive {
    override fun invoke(windowed: CRDTGroup.Windowed<NumberValue>): JsonPrimitive = JsonPrimitive(windowed.key?.number)
}
