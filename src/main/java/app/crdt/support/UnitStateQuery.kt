package app.crdt.support

import app.crdt.query.EvalContext
import app.crdt.query.StateQuery
import com.welredor.queryengine.state.CRDTState
import values.Value

/** The state query of a query that keeps no state: it records nothing and reads Unit. */
class UnitStateQuery : StateQuery<Unit, Any?> {
    override fun update(event: Value<Any?>, context: EvalContext): CRDTState? = null

    override fun extract(state: CRDTState?, context: EvalContext?) = Unit
}
