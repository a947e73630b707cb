/*
 * Records a count of one for each value whose encoded name key equals key and that passes the
 * predicate. extract turns the accumulated state back into a long total.
 */
package app.crdt.query

import androidx.activity.i_2
import com.welredor.queryengine.queries.Queries
import com.welredor.queryengine.state.CRDTState
import com.welredor.queryengine.state.PrimitiveOperation
import com.welredor.queryengine.state.a_2
import values.NumberValue
import app.crdt.state.StateValue
import values.Value

/**
 * Counts values whose encoded key matches and that satisfy the predicate.
 */
class CounterOperation(
    val queries: Queries,
    val key: String,
    val predicate: (Value<Any?>) -> Boolean,
) : StateQuery<Long, Any?> {
    override fun update(value: Value<Any?>, ctx: EvalContext): CRDTState? {
        // Both checks must hold. Any other value yields null and adds nothing to the state.
        return if (queries.encodeKey(value.get(queries.nameKeys)) == key && predicate(value)) {
            CRDTState(
                listOf(PrimitiveOperation.a_2(1)),
                StateValue.Primitives(
                    listOf(
                        a_2.e_2(NumberValue.LongValue(1L))
                    )
                )
            )
        } else {
            null
        }
    }

    /**
     * A null state, or a null anywhere along the conversion chain, reads as 0.
     */
    override fun extract(state: CRDTState?, ctx: EvalContext?): Long =
        state
            ?.let { i_2.r(it) }
            ?.number
            ?.toLong() ?: 0L
}
