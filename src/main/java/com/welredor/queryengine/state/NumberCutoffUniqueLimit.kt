package com.welredor.queryengine.state

import androidx.compose.ui.platform.t_2
import kotlinx.serialization.json.JsonPrimitive
import values.NumberValue

/**
 * A null limit passes null through, unlike the string cutoffs' empty default.
 */
object NumberCutoffUniqueLimit : (CRDTGroup.UniqueLimit<NumberValue>) -> JsonPrimitive {
    override fun invoke(uniqueLimit: CRDTGroup.UniqueLimit<NumberValue>): JsonPrimitive = t_2.h(uniqueLimit.limit?.number)
}
