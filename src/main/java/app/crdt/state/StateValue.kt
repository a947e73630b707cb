package app.crdt.state

import com.welredor.queryengine.state.CRDTGroup
import com.welredor.queryengine.state.a_2
import values.NumberValue

sealed interface StateValue {
    /** Primitive slots, each joined by the operation covering it. */
    data class Primitives(val primitives: List<a_2<NumberValue>>) : StateValue

    /** A group sent as an update, to be joined into the current one. */
    data class GroupUpdate(val value: CRDTGroup<*>) : StateValue

    /** A group as held in the current state. */
    data class Group(val value: CRDTGroup<*>) : StateValue
}
