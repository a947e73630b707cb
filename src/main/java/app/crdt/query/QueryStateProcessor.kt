/*
 * Bridges queries to a state codec: load builds state from a record, and decode turns stored state
 * into a result.
 */
package app.crdt.query

import values.Value
import com.welredor.queryengine.state.CRDTState

class QueryStateProcessor (
    private val source: GeneralQuery<Any?, Any?>,
    private val combiner: (EvalContext, Any?) -> Any?,
    private val secondary: GeneralQuery<Any?, Any?>
) : StateCodec<Any?> {
    override fun load(jsonMap: Value<Any?>, cxt: EvalContext): CRDTState? {
        val update = source.stateQuery.update(jsonMap, cxt)
        return update
    }

    /**
     * The state is read through the secondary query, not the source. The cast throws if the
     * combiner returns anything other than a QueryResult.
     */
    override fun decode(state: CRDTState, cxt: EvalContext): QueryResult {
        val extract = secondary.stateQuery.extract(state, cxt)
        return combiner(cxt, extract) as QueryResult
    }
}
