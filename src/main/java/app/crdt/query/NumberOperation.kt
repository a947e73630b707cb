/*
 * Pairs a double-sum monoid with a difference state query. evaluate applies transform to the
 * number and wraps the result.
 */
package app.crdt.query

import androidx.activity.i_2

/**
 * A query operation that transforms a number
 */
class NumberOperation(
    override val monoid: DoubleSumMonoid,
    override val stateQuery: DifferenceOperation,
    val transform: (Number) -> Any,
) : GeneralQuery<Number, Any?> {
    override fun evaluate(ctx: EvalContext, value: Number): QueryValue =
        (value as Number)
            .let(transform)
            .let { i_2.t(it) }
}
