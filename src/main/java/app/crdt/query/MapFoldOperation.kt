package app.crdt.query

import com.welredor.queryengine.queries.Queries

/**
 * Folds the values of all keys with the element operation's monoid and evaluates the element operation on the result.
 */
class MapFoldOperation(
    override val monoid: KeyedMonoid,
    override val stateQuery: KeyedStateQuery,
    val elementOperation: GeneralQuery<Any?>,
) : GeneralQuery<Queries.b_2<Any?>> {
    override fun evaluate(ctx: EvalContext, value: Any?): QueryValue =
        (value as Queries.b_2<Any?>)
            .let {
                // The fold starts from the element monoid's identity, so an empty map evaluates
                // the identity. Values merge in the map's iteration order.
                it.b.values
                    .fold(elementOperation.monoid.identity, elementOperation.monoid::merge)
            }
            .let { elementOperation.evaluate(ctx, it) }
}
