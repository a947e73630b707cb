/*
 * Reduces the list, as kept by ListTakeMonoid, to one element state by combining from the identity
 * in list order, then hands it to elementQuery to produce the value.
 */
package app.crdt.query

class ListFoldQuery(
    override val monoid: ListTakeMonoid,
    override val stateQuery: StateQuery<List<Any>, Any?>,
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
