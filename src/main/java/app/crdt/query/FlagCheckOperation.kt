package app.crdt.query

import androidx.activity.i_2
import app.crdt.support.UnitStateQuery
import com.welredor.queryengine.queries.Queries

/**
 * A query that checks whether a key is set in a segment of the context.
 *
 * The check is passed to the context's handler when the key is set or when forced is true.
 */
class FlagCheckOperation(
    override val monoid: UnitMonoid,
    override val stateQuery: UnitStateQuery,
    val queries: Queries,
    val segment: String,
    val key: String,
    val forced: Boolean,
    val label: String,
) : GeneralQuery<Unit, Any?> {
    override fun evaluate(ctx: EvalContext, value: Unit): QueryValue = run {
        // A missing segment or key counts as false. Forcing calls the handler but never changes
        // the returned value.
        ctx.consents[segment]?.get(key) ?: false
    }.also { if (it || forced) ctx.handler(segment, key, label) }
        .let { i_2.t(it) }
}
