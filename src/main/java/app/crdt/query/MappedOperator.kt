/*
 * Maps the boolean truth of another query's result through a transform. The state query and monoid
 * come from the constructor, not from the source.
 */
package app.crdt.query

class MappedOperator(
        private val source: GeneralQuery<Any?, Any?>,
        private val updater: StateQuery<Any?, Any?>,
        private val reducer: Monoid<Any?>,
        private val transform: (Boolean) -> Any
        ) : GeneralQuery<Any?, Any?> {
    override val stateQuery: StateQuery<Any?, Any?> get() {
        return updater
    }

    override fun evaluate(cxt: EvalContext, number: Any?): QueryValue {
        // A numeric source result counts as true when it is non-zero.
        return androidx.activity.i_2.t(transform(source.evaluate(cxt, number).asBoolean()))
    }

    override val monoid: Monoid<Any?> get() = reducer
}
