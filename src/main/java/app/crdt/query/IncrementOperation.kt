/*
 * Turns matching records into a numeric CRDT state and reads a double back out. Update runs first
 * on each record, and extract later reads the state it built.
 */
package app.crdt.query

import values.Value
import values.NumberValue
import app.crdt.state.StateValue
import com.welredor.queryengine.queries.Queries
import com.welredor.queryengine.state.CRDTState
import com.welredor.queryengine.state.PrimitiveOperation

class IncrementOperation (
    private val queries: Queries,
    private val key: String,
    private val predicate: (Value<Any?>) -> Boolean,
    private val argumentPath: List<String>
) : StateQuery<Double, Any?> {
    /**
     * Yields negative infinity when there is no state or no number can be read from it, so a later
     * max keeps real values.
     */
    override fun extract(state: CRDTState?, cxt: EvalContext?): Double {
        return state?.let { androidx.activity.i_2.r(it) }?.number?.toDouble() ?: Double.NEGATIVE_INFINITY
    }

    override fun update(jsonMap: Value<Any?>, cxt: EvalContext): CRDTState? {
        // A record counts only if its encoded name key equals this key and the predicate accepts
        // it. Otherwise, or when the argument path is missing or not convertible to a double, no
        // state is produced.
        return if (queries.encodeKey(jsonMap.lookup(queries.nameKeys)) == key && predicate.invoke(jsonMap))
            jsonMap.lookup(argumentPath)
                ?.let { queries.accessor.toDouble(it) }
                ?.let {
                    CRDTState(
                        listOf(PrimitiveOperation.b_2(1)),
                        StateValue.Primitives(
                            listOf(
                                com.welredor.queryengine.state.a_2.e_2(NumberValue.DoubleValue(it))
                            )
                        )
                    )
                }
        else null
    }
}
