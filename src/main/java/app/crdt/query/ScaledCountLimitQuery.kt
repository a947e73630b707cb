/*
 * Wraps an inner query's per-event state in a CountLimit group, with the given limit, keyed by the
 * event time scaled by multiplier. Time 1234 with multiplier 0.001 gives key 1, since both
 * products are truncated toLong. update returns null when the inner query ignores the event, and
 * otherwise forwards the inner operations. extract reads the group back, orders its keys ascending
 * and turns each entry into an element state through elementQuery, which gives the list that
 * ItemFoldQuery folds.
 */
package app.crdt.query

import values.Value
import app.crdt.state.OperationalState
import values.NumberValue as Primitive
import app.crdt.state.StateValue
import com.welredor.queryengine.queries.Queries
import com.welredor.queryengine.state.CRDTGroup
import com.welredor.queryengine.state.CRDTState

class ScaledCountLimitQuery(
    private val innerQuery: GeneralQuery<Any, Any?>,
    private val queries: Queries,
    private val multiplier: Number,
    private val limit: Number,
    private val elementQuery: GeneralQuery<Any, Any?>,
) : StateQuery<List<Any>, Any?> {
    override fun update(event: Value<Any?>, ctx: EvalContext): CRDTState? {
        val stateOrNull = innerQuery.stateQuery.update(event, ctx)
        // Event time scaled by the multiplier, used as the group key
        val timestampMillis = (queries.requireDouble(event.get(queries.timeKeys)).toLong() * multiplier.toDouble()).toLong()

        // The return inside let exits update itself, so a null inner state gives null.
        return stateOrNull.let { state ->
            if (state != null) {
                return@let CRDTState(
                    OperationalState(
                        state.a.value()?.operations,
                        StateValue.GroupUpdate(
                            CRDTGroup.CountLimit(
                                limit.toInt(),
                                null,
                                mapOf(
                                    Primitive.LongValue(timestampMillis) to state.c(null)
                                )
                            )
                        )
                    )
                )
            }
            else return null
        }
    }

    override fun extract(state: CRDTState?, ctx: EvalContext?): List<Any> {
        if (state == null) return emptyList()
        val entries = state.a()?.value
        // Keys are cast to Comparable and sorted ascending, so the list starts at the smallest
        // scaled time; a missing group gives an empty list.
        val keys = entries?.keys?.sortedWith(compareBy { it as Comparable<*> })
        val r = keys?.map { key ->
            elementQuery.stateQuery.extract(
                (entries?.get(key) as CRDTState?)?.c(state.a.value()?.operations),
                ctx,
            )
        } ?: emptyList<Any>()

        return r
    }
}
