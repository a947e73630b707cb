/*
 * Builds a JSON object from a count-limited string group, keeping its string keys and converting
 * each value with CRDTStateJson.toJson.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonObject

object StringGroupCountLimit : (CRDTGroup.CountLimit<String>) -> JsonObject {
    override fun invoke(countLimit: CRDTGroup.CountLimit<String>) =
        JsonObject(countLimit.group.mapValues { (_, v) -> CRDTStateJson.toJson(v) })
}
