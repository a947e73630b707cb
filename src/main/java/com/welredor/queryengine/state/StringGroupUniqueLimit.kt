/*
 * Builds a JSON object from a unique-limit string group, keeping its string keys as they are and
 * converting each value with CRDTStateJson.toJson.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonObject

object StringGroupUniqueLimit : (CRDTGroup.UniqueLimit<String>) -> JsonObject {
    override fun invoke(uniqueLimit: CRDTGroup.UniqueLimit<String>) =
        JsonObject(uniqueLimit.group.mapValues { (_, v) -> CRDTStateJson.toJson(v) })
}
