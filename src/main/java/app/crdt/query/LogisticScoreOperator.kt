/*
 * Scores a user with a logistic function over weighted segment memberships, taking the weights
 * from the context's metrics under this key. The state query and monoid are passed in unchanged.
 */
package app.crdt.query

import com.welredor.queryengine.queries.Queries
import kotlin.math.E
import kotlin.math.pow

class LogisticScoreOperator (
    private val reducer: Monoid<Any?>,
    private val updater: StateQuery<Any?, Any?>,
    private val transform: (Double) -> Any,
    private val queries: Queries,
    private val key: String,
    ) : GeneralQuery<Any?, Any?> {
    override val stateQuery: StateQuery<Any?, Any?> get() {
        return updater
    }

    /**
     * The number argument is not used. Missing weights count as 0.0, so an empty context gives
     * eval 0 and a result of 0.5, while eval 2 gives about 0.881.
     */
    override fun evaluate(cxt: EvalContext, number: Any?): QueryValue {
        val segmentStateMap = cxt.segments
        val metricsMap = cxt.metrics
        val metrics = metricsMap.getOrElse(key) { mapOf() }
        val segments = segmentStateMap.map { (name, values) ->
            values.fold(0.0) { acc, value ->
                acc + (metrics[name]?.get(value) ?: 0.0)
            }
        }
        // The bias is read from the "1p" entry under "const" and also defaults to 0.0.
        val getConst = metrics["1p"]?.get("const") ?: 0.0
        val eval = segments.fold(getConst) { acc, value -> acc + value }
        val result = 1.0 / (E.pow(-eval) + 1.0)
        return androidx.activity.i_2.t(transform(result))
    }

    override val monoid: Monoid<Any?> get() = reducer
}
