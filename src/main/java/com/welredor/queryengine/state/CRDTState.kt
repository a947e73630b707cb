package com.welredor.queryengine.state

import app.crdt.state.CRDTStateSerializer
import app.crdt.state.OperationalState
import app.crdt.state.StateValue
import kotlinx.serialization.Serializable

/**
 * A query's state: no node (Bottom) or one node. Children in a group keep no operations of their
 * own (`c(null)`) and are read with their parent's (`c(parent operations)`).
 */
@Serializable(with = CRDTStateSerializer::class)
data class CRDTState(val a: a_2<OperationalState>) {
    constructor(node: OperationalState) : this(a_2.e_2(node))
    constructor(operations: List<PrimitiveOperation>?, value: StateValue) : this(OperationalState(operations, value))
    constructor(value: StateValue) : this(null, value)
    constructor(entries: Map<String, CRDTState>) : this(null, StateValue.GroupUpdate(CRDTGroup.Unbounded(entries)))

    val valueHolder: a_2<OperationalState> get() = a

    fun c(operations: List<PrimitiveOperation>?): CRDTState = a.value()?.let { CRDTState(it.copy(operations = operations)) } ?: this

    fun withTags(operations: List<PrimitiveOperation>?): CRDTState = c(operations)

    /** The state's group entries seen as an unbounded group, or null when it holds no group. */
    fun a(): CRDTGroup.Unbounded<Any>? = when (val v = a.value()?.value) {
        is StateValue.Group -> v.value.entries()
        is StateValue.GroupUpdate -> v.value.entries()
        else -> null
    }

    fun asUnbounded(): CRDTGroup.Unbounded<Any>? = a()

    /** The state without empty groups and entries; null when nothing is left. */
    fun clean(): CRDTState? {
        val node = a.value() ?: return null
        return when (val v = node.value) {
            is StateValue.Primitives -> if (v.primitives.all { it.value() == null }) null else this
            is StateValue.Group -> v.value.clean().takeUnless { it.isEmpty() }?.let { CRDTState(node.copy(value = StateValue.Group(it))) }
            is StateValue.GroupUpdate -> v.value.clean().takeUnless { it.isEmpty() }?.let { CRDTState(node.copy(value = StateValue.GroupUpdate(it))) }
        }
    }

    companion object {
        @JvmField
        val Bottom = CRDTState(a_2.d_2.a)
        @JvmField
        val EMPTY = Bottom
        @JvmField
        val b = Bottom

        @Suppress("UNCHECKED_CAST")
        private fun CRDTGroup<*>.entries(): CRDTGroup.Unbounded<Any> = when (this) {
            is CRDTGroup.Unbounded -> this as CRDTGroup.Unbounded<Any>
            is CRDTGroup.Windowed -> CRDTGroup.Unbounded(group as Map<Any, CRDTState>)
            is CRDTGroup.CountLimit -> CRDTGroup.Unbounded(group as Map<Any, CRDTState>)
            is CRDTGroup.UniqueLimit -> CRDTGroup.Unbounded(group as Map<Any, CRDTState>)
        }
    }
}
