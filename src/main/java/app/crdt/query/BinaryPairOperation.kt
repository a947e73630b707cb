package app.crdt.query

import androidx.activity.i_2

/**
 * Evaluates both operands on a pair, adds their numbers as longs and applies the transform to the sum.
 */
class BinaryPairOperation(
    override val monoid: PairSumMonoidAlt,
    override val stateQuery: QueryPairFallbackOperation,
    val transform: (Long) -> Any?,
    val firstOperand: GeneralQuery<Any?, Any?>,
    val secondOperand: GeneralQuery<Any?, Any?>
) : GeneralQuery<Pair<Any?, Any?>, Any?> {
    override fun evaluate(ctx: EvalContext, value: Pair<Any?, Any?>): QueryValue {
        val pair = value as Pair<*, *>

        val firstValue = firstOperand.evaluate(ctx, pair.first)

        val secondValue = secondOperand.evaluate(ctx, pair.second)

        // Each number is truncated before adding, so 1.7 and 2.6 sum to 3, not 4. Long addition
        // wraps on overflow.
        return firstValue.getNumber().toLong()
            .plus(secondValue.getNumber().toLong())
            .let(transform)
            .let { i_2.t(it) }
    }
}
