/*
 * Applies a transform to the incoming number and wraps the result as a query value.
 */
package app.crdt.query

class NumberMapOperator (
    private val reducer: Monoid<Any?>,
    private val updater: StateQuery<Any?, Any?>,
    private val transform: (Number) -> Any?,
) : GeneralQuery<Any?, Any?> {
    override val stateQuery: StateQuery<Any?, Any?> get() {
        return updater
    }

    override fun evaluate(cxt: EvalContext, number: Any?): QueryValue {
        // A null or non-numeric argument makes this cast throw.
        return androidx.activity.i_2.t(transform(number as Number))
    }

    override val monoid: Monoid<Any?> get() = reducer
}
