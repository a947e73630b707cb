/*
 * Pairs a long monoid with a counter state query. evaluate converts the value to a long, applies
 * transform and wraps the result as a query value.
 */
package app.crdt.query

import androidx.activity.i_2
import monoid.LongMonoid

/**
 * A query operation that transforms a number
 */
class LongOperation(
    override val monoid: LongMonoid,
    override val stateQuery: CounterOperation,
    val transform: (Long) -> Any,
) : GeneralQuery<Long, Any?> {
    override fun evaluate(ctx: EvalContext, value: Long): QueryValue =
        (value as Number)
            .toLong()
            .let(transform)
            .let { i_2.t(it) }
}
