/*
 * Builds a JSON object from an unbounded number group's value map, keying each entry by its
 * number's toString form and converting each value with CRDTStateJson.toJson.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonObject
import values.NumberValue

object NumberGroupUnbounded : (CRDTGroup.Unbounded<NumberValue>) -> JsonObject {
    override fun invoke(unbounded: CRDTGroup.Unbounded<NumberValue>) =
        JsonObject(
            unbounded.value.entries.map { e -> e.key.number.toString() to CRDTStateJson.toJson(e.value) }
                .toMap()
        )
}
