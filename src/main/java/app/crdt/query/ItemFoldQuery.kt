/*
 * Folds the element states left to right with the element query's monoid, starting from its
 * identity, then lets that query evaluate the result; an empty list evaluates the identity.
 */
package app.crdt.query

class ItemFoldQuery(
    override val monoid: WindowAggregator,
    override val stateQuery: ScaledCountLimitQuery,
    private val elementQuery: GeneralQuery<Any, Any?>,
) : GeneralQuery<List<Any>, Any?> {
    override fun evaluate(context: EvalContext, monoidState: List<Any>): QueryValue {
        val state = monoidState
            .fold(elementQuery.monoid.identity) { acc, v ->
                elementQuery.monoid.combine(acc, v)
            }

        return elementQuery.evaluate(context, state)
    }
}
