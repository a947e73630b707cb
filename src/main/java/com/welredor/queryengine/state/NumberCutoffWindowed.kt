package com.welredor.queryengine.state

import androidx.compose.ui.platform.t_2
import kotlinx.serialization.json.JsonPrimitive
import values.NumberValue

/**
 * A null key passes null on to t_2.h, with no default.
 */
object NumberCutoffWindowed : (CRDTGroup.Windowed<NumberValue>) -> JsonPrimitive {
    override fun invoke(windowed: CRDTGroup.Windowed<NumberValue>): JsonPrimitive = t_2.h(windowed.key?.number)
}
