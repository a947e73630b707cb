/*
 * Encodes a unique-limit group's n as a JSON string command, written as "u" plus n except when n
 * is 1.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonPrimitive

object GroupCommandUniqueLimit : (CRDTGroup.UniqueLimit<*>) -> JsonPrimitive {
    /**
     * For example n = 4 gives "u4", while n = 1 gives plain "u".
     */
    override fun invoke(uniqueLimit: CRDTGroup.UniqueLimit<*>): JsonPrimitive = JsonPrimitive(if (uniqueLimit.n == 1) "u" else buildString {
        append('u')
        append(uniqueLimit.n)
    })
}
