/*
 * A serializable snapshot of one query: a checksum, its CRDT state, the last result, and
 * activations by provider.
 */
package app.crdt.query

import app.crdt.state.CRDTStateSerializer
import com.welredor.queryengine.state.CRDTState
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.welredor.queryengine.queries.QueryState")
data class QueryState2(
    val checksum: String,
    @Serializable(with = CRDTStateSerializer::class)
    val state: CRDTState = CRDTState.b,
    val result: QueryResult,
    val activations: Map<String, Set<String>>
) {
    companion object;

    override fun toString(): String =
        "QueryState(checksum=$checksum, state=$state, result=$result, activations=$activations)"
}
