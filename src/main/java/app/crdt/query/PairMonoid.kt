/*
 * Combines two pairs element by element. The first operand's monoid joins the first elements, and
 * the second operand's monoid joins the second elements.
 */
package app.crdt.query

/**
 * Merges pairs component-wise with the monoids of the two operands.
 */
class PairMonoid(
    override val identity: Pair<Any?, Any?>,
    val firstOperand: GeneralQuery<Any?, Any?>,
    val secondOperand: GeneralQuery<Any?, Any?>
) : Monoid<Pair<Any?, Any?>> {
    override fun combine(a: Pair<Any?, Any?>, b: Pair<Any?, Any?>): Pair<Any?, Any?> {
        // Swapping the names b and a still hands each delegate the element of a first, so the
        // original argument order is kept.
        val x = b
        val y = a

        val firstResult =
            firstOperand.monoid.combine(y.first, x.first)

        val secondResult =
            secondOperand.monoid.combine(y.second, x.second)

        return Pair(firstResult, secondResult)
    }
}
