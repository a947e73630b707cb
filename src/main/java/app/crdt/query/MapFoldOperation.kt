package app.crdt.query

import com.welredor.queryengine.queries.Queries

/**
 * Folds the values of all keys with the element operation's monoid and evaluates the element operation on the result.
 */
class MapFoldOperation(
    override val monoid: WindowMergeMonoid,
    override val stateQuery: TumblingWindowQuery,
    val elementOperation: GeneralQuery<Any, Any?>,
) : GeneralQuery<Queries.TimeWindowMonoidState<Any>, Any?> {
    override fun evaluate(ctx: EvalContext, value: Queries.TimeWindowMonoidState<Any>): QueryValue =
        value
            .let {
                // The fold starts from the element monoid's identity, so an empty map evaluates
                // the identity. Values merge in the map's iteration order.
                it.m.values
                    .fold(elementOperation.monoid.identity, elementOperation.monoid::combine)
            }
            .let { elementOperation.evaluate(ctx, it) }
}
