/*
 * Every unbounded group maps to no command: the result is always null.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonPrimitive

object GroupCommandUnbounded : (CRDTGroup.Unbounded<*>) -> JsonPrimitive? {
    override fun invoke(unbounded: CRDTGroup.Unbounded<*>) = null
}
