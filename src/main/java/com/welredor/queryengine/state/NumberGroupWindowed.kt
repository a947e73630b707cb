/*
 * Builds a JSON object from a windowed number group, keying each entry by its number's toString
 * form and converting each value with CRDTStateJson.toJson.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonObject
import values.NumberValue

object NumberGroupWindowed : (CRDTGroup.Windowed<NumberValue>) -> JsonObject {
    override fun invoke(windowed: CRDTGroup.Windowed<NumberValue>) =
        JsonObject(
            windowed.group.entries.map { e -> e.key.number.toString() to CRDTStateJson.toJson(e.value) }
                .toMap()
        )
}
