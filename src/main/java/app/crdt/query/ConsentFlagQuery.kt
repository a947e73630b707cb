/*
 * Answers with a consent flag: reads consentKey from the "1p" consent map of the context, defaults
 * to false when either is absent, ignores the monoid state and returns the flag through i_2.t.
 */
package app.crdt.query

import androidx.activity.i_2
import app.crdt.support.UnitStateQuery
import com.welredor.queryengine.queries.Queries

class ConsentFlagQuery(
    override val monoid: UnitMonoid,
    override val stateQuery: UnitStateQuery,
    private val queries: Queries,
    private val consentKey: String,
) : GeneralQuery<kotlin.Unit, Any?> {
    override fun evaluate(context: EvalContext, monoidState: kotlin.Unit): QueryValue =
        i_2.t(context.consents["1p"]?.get(consentKey) ?: false)
}
