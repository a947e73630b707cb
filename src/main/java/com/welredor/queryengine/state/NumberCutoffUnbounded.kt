/*
 * Every unbounded number group yields null here, so no cutoff value is produced for it.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonPrimitive
import values.NumberValue

object NumberCutoffUnbounded : (CRDTGroup.Unbounded<NumberValue>) -> JsonPrimitive? {
    override fun invoke(unbounded: CRDTGroup.Unbounded<NumberValue>) = null
}
