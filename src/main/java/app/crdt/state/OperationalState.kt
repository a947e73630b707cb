package app.crdt.state

import com.welredor.queryengine.state.PrimitiveOperation

/**
 * A state's node: the operations that join its primitive slots (children in a group inherit their
 * parent's) and its value.
 */
data class OperationalState(val operations: List<PrimitiveOperation>?, val value: StateValue)
