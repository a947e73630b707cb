package app.crdt.query

class MappedOperator(
        private val source: GeneralQuery,
        private val updater: StateQuery,
        private val reducer: Monoid<Any?>,
        private val transform: (Boolean) -> Any
        ) : GeneralQuery {
    override fun getStateQuery(): StateQuery {
        return updater
    }

    /**
     * Only the truthiness of the source's value reaches transform, so any nonzero number becomes
     * true.
     */
    override fun evaluate(cxt: EvalContext, number: Any): QueryValue {
        return androidx.activity.i_2.t(transform(source.evaluate(cxt, number).asBoolean()))
    }

    override fun getMonoid(): Monoid<Any?> = reducer
}
