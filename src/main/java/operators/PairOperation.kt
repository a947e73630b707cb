/*
 * Evaluates two queries, each against its own half of a paired monoid state, and combines their
 * boolean results with OR.
 */
package operators

import app.crdt.query.EvalContext
import app.crdt.query.GeneralQuery
import app.crdt.query.PairSumMonoid
import app.crdt.query.QueryPairOperation
import app.crdt.query.QueryValue

/** Either of two queries: true when the first or the second evaluates true. */
class PairOperation(
    override val monoid: PairSumMonoid,
    override val stateQuery: QueryPairOperation,
    val query1: GeneralQuery<Any?, Any?>,
    val query2: GeneralQuery<Any?, Any?>,
) : GeneralQuery<Pair<Any?, Any?>, Any?> {
    /**
     * The first item of the pair feeds query1 and the second feeds query2; Kotlin's infix or does
     * not short-circuit, so both queries are always evaluated.
     */
    override fun evaluate(context: EvalContext, monoidState: Pair<Any?, Any?>): QueryValue =
        QueryValue.BooleanValue(
            query1.evaluate(context, monoidState.first).asBoolean() or query2.evaluate(context, monoidState.second).asBoolean(),
        )
}
