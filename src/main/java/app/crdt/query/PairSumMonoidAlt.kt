package app.crdt.query

/**
 * Merges pairs component-wise with the monoids of the two operands.
 */
class PairSumMonoidAlt(
    override val identity: Pair<Any?, Any?>,
    val firstOperand: GeneralQuery<Any?>,
    val secondOperand: GeneralQuery<Any?>
) : Monoid<Pair<Any?, Any?>> {
    /**
     * Per component, a's part goes first, so non-commutative operand monoids merge a then b.
     */
    override fun merge(a: Pair<Any?, Any?>, b: Pair<Any?, Any?>): Pair<Any?, Any?> {
        val x = b
        val y = a

        val firstResult =
            firstOperand.monoid.merge(y.first, x.first)

        val secondResult =
            secondOperand.monoid.merge(y.second, x.second)

        return Pair(firstResult, secondResult)
    }
}
