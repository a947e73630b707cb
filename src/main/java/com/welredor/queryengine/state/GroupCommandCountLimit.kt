/*
 * Encodes a count-limited group's n as a JSON string command, written as "x" plus n except when n
 * is 1.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonPrimitive

object GroupCommandCountLimit : (CRDTGroup.CountLimit<*>) -> JsonPrimitive {
    /**
     * For example n = 3 gives "x3", while n = 1 gives plain "x".
     */
    override fun invoke(countLimit: CRDTGroup.CountLimit<*>): JsonPrimitive = JsonPrimitive(if (countLimit.n == 1) "x" else buildString {
        append('x')
        append(countLimit.n)
    })
}
