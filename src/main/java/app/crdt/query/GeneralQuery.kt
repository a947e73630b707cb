/*
 * A query: a monoid, a state query, and evaluate, which turns merged state into a value.
 */
package app.crdt.query

interface GeneralQuery<MonoidState, P: Any?> {
    val monoid: Monoid<MonoidState>
    val stateQuery: StateQuery<MonoidState, P>

    fun evaluate(context: EvalContext, monoidState: MonoidState): QueryValue
}
