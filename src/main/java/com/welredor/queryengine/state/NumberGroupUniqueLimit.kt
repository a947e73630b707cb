/*
 * Builds a JSON object from a unique-limit number group, keying each entry by its number's
 * toString form and converting each value with CRDTStateJson.toJson; if two keys print alike,
 * toMap keeps the later one.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonObject
import values.NumberValue

object NumberGroupUniqueLimit : (CRDTGroup.UniqueLimit<NumberValue>) -> JsonObject {
    override fun invoke(uniqueLimit: CRDTGroup.UniqueLimit<NumberValue>) =
        JsonObject(
            uniqueLimit.group.entries.map { e -> e.key.number.toString() to CRDTStateJson.toJson(e.value) }
                .toMap()
        )
}
