/*
 * Builds a JSON object from an unbounded string group's value map, keeping its keys and converting
 * each value with CRDTStateJson.toJson.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonObject

object StringGroupUnbounded : (CRDTGroup.Unbounded<String>) -> JsonObject {
    override fun invoke(unbounded: CRDTGroup.Unbounded<String>) =
        JsonObject(unbounded.value.mapValues { (_, v) -> CRDTStateJson.toJson(v) })
}
