/*
 * Builds a JSON object from a count-limited number group, keying each entry by its number's
 * toString form and converting each value with CRDTStateJson.toJson.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonObject
import values.NumberValue

object NumberGroupCountLimit : (CRDTGroup.CountLimit<NumberValue>) -> JsonObject {
    override fun invoke(countLimit: CRDTGroup.CountLimit<NumberValue>) =
        JsonObject(
            countLimit.group.entries.map { e -> e.key.number.toString() to CRDTStateJson.toJson(e.value) }
                .toMap()
        )
}
