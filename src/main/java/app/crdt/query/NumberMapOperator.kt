package app.crdt.query

class NumberMapOperator (
    private val reducer: Monoid<Any?>,
    private val updater: StateQuery,
    private val transform: (Number) -> Any?,
) : GeneralQuery {
    override fun getStateQuery(): StateQuery {
        return updater
    }

    /**
     * number must be a Number here, or the cast throws ClassCastException before transform runs.
     */
    override fun evaluate(cxt: EvalContext, number: Any): QueryValue {
        return androidx.activity.i_2.t(transform(number as Number))
    }

    override fun getMonoid(): Monoid<Any?> = reducer
}
