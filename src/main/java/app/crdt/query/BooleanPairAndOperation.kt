/*
 * Evaluates the first operand on the pair's first element and the second operand on its second,
 * then returns their logical AND as a boolean query value.
 */
package app.crdt.query

class BooleanPairAndOperation(
    override val monoid: PairMonoid,
    override val stateQuery: PairMapOperation,
    val firstOperand: GeneralQuery<Any?, Any?>,
    val secondOperand: GeneralQuery<Any?, Any?>
) : GeneralQuery<Pair<Any?, Any?>, Any?> {
    override fun evaluate(ctx: EvalContext, value: Pair<Any?, Any?>): QueryValue {
        val pair = value as Pair<*, *>

        val firstValue = firstOperand.evaluate(ctx, pair.first)

        val secondValue = secondOperand.evaluate(ctx, pair.second)

        // Both operands are evaluated before the AND, so the second one runs even when the first
        // is false.
        return (firstValue.asBoolean() && secondValue.asBoolean())
            .let(QueryValue::BooleanValue)
    }
}
