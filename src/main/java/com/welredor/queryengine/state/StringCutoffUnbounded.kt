/*
 * Every unbounded string group yields null here, so no cutoff value is produced.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonPrimitive

object StringCutoffUnbounded : (CRDTGroup.Unbounded<String>) -> JsonPrimitive? {
    override fun invoke(unbounded: CRDTGroup.Unbounded<String>) = null
}
