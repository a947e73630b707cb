/*
 * A serializable boolean query outcome whose serial name is fixed.
 */
package app.crdt.query

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.welredor.queryengine.queries.QueryResult")
data class QueryResult(
    val result: Boolean
) {
    companion object
}
