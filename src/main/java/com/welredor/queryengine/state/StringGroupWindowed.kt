/*
 * Builds a JSON object from a windowed string group, keeping its string keys and converting each
 * value with CRDTStateJson.toJson.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonObject

object StringGroupWindowed : (CRDTGroup.Windowed<String>) -> JsonObject {
    override fun invoke(windowed: CRDTGroup.Windowed<String>) =
        JsonObject(windowed.group.mapValues { (_, v) -> CRDTStateJson.toJson(v) })
}
