/*
 * update turns an event into a CRDT state or null; extract reads a state back into monoid form.
 */
package app.crdt.query

import values.Value
import com.welredor.queryengine.state.CRDTState

interface StateQuery<MonoidState, P: Any?> {
    fun update(event: Value<P>, context: EvalContext): CRDTState?
    fun extract(state: CRDTState?, context: EvalContext?): MonoidState
}
