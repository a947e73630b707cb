package com.welredor.queryengine.state

import app.crdt.state.OperationalState
import app.crdt.state.StateValue
import values.NumberValue

/**
 * Joins CRDT states: primitive slots add (a_2) or keep the larger (b_2), groups join per key and
 * then drop what falls behind their window or limit (a limited group's cutoff is worked out anew
 * from the joined entries, and never moves back). States of different shapes don't join.
 */
object MungerImpl {
    /** Applies an update (or another state) to a state. */
    fun combine(state: CRDTState, update: CRDTState): CRDTState = join(state, update)

    /** The part of `current` not yet in `sent`: Bottom when nothing changed. */
    fun merge(current: CRDTState, sent: CRDTState): CRDTState = delta(current, sent, null)

    /** @throws IllegalArgumentException when the two states have different shapes or operations */
    fun join(left: CRDTState, right: CRDTState): CRDTState = join(left, right, null)

    private fun join(left: CRDTState, right: CRDTState, inherited: List<PrimitiveOperation>?): CRDTState {
        val l = left.a.value() ?: return current(right)
        val r = right.a.value() ?: return current(left)
        require(l.operations == null || r.operations == null || l.operations == r.operations) {
            "Operations differ: ${l.operations} and ${r.operations}"
        }
        val operations = l.operations ?: r.operations
        val slotOperations = operations ?: inherited
        val value = when {
            l.value is StateValue.Primitives && r.value is StateValue.Primitives ->
                StateValue.Primitives(joinSlots(l.value.primitives, r.value.primitives, slotOperations))
            else -> StateValue.Group(joinGroups(groupOf(l), groupOf(r), slotOperations))
        }
        return CRDTState(OperationalState(operations, value))
    }

    /** A state as it is held: an update's group becomes the current group, trimmed. */
    private fun current(state: CRDTState): CRDTState {
        val node = state.a.value() ?: return state
        val v = node.value as? StateValue.GroupUpdate ?: return state
        return CRDTState(node.copy(value = StateValue.Group(v.value.clean().trim())))
    }

    private fun groupOf(node: OperationalState): CRDTGroup<*> = when (val v = node.value) {
        is StateValue.Group -> v.value
        is StateValue.GroupUpdate -> v.value
        is StateValue.Primitives -> throw IllegalArgumentException("Can't join primitives with a group")
    }

    private fun operationAt(operations: List<PrimitiveOperation>?, slot: Int): PrimitiveOperation? {
        var first = 0
        operations?.forEach {
            if (slot < first + it.count) return it
            first += it.count
        }
        return null
    }

    private fun joinSlots(
        left: List<a_2<NumberValue>>,
        right: List<a_2<NumberValue>>,
        operations: List<PrimitiveOperation>?,
    ): List<a_2<NumberValue>> = List(maxOf(left.size, right.size)) { i ->
        val a = left.getOrNull(i)?.value()
        val b = right.getOrNull(i)?.value()
        when {
            a == null -> b?.let { a_2.e_2(it) } ?: a_2.d_2.a
            b == null -> a_2.e_2(a)
            operationAt(operations, i) is PrimitiveOperation.a_2 -> a_2.e_2(add(a, b, 1))
            else -> a_2.e_2(maxOf(a, b))
        }
    }

    private fun add(a: NumberValue, b: NumberValue, sign: Int): NumberValue =
        if (a is NumberValue.LongValue && b is NumberValue.LongValue) {
            NumberValue.LongValue(a.number + sign * b.number)
        } else NumberValue.DoubleValue(a.number.toDouble() + sign * b.number.toDouble())

    @Suppress("UNCHECKED_CAST")
    private fun joinGroups(left: CRDTGroup<*>, right: CRDTGroup<*>, operations: List<PrimitiveOperation>?): CRDTGroup<*> {
        fun <K> entries(a: Map<K, CRDTState>, b: Map<K, CRDTState>): Map<K, CRDTState> =
            (a.keys + b.keys).associateWith { join(a[it] ?: CRDTState.Bottom, b[it] ?: CRDTState.Bottom, operations) }
        return when {
            left is CRDTGroup.Unbounded && right is CRDTGroup.Unbounded ->
                CRDTGroup.Unbounded(entries(left.value as Map<Any, CRDTState>, right.value as Map<Any, CRDTState>)).clean()
            left is CRDTGroup.Windowed && right is CRDTGroup.Windowed -> {
                left as CRDTGroup.Windowed<Comparable<Any>>
                right as CRDTGroup.Windowed<Comparable<Any>>
                CRDTGroup.Windowed(later(left.key, right.key), entries(left.group, right.group)).trim()
            }
            left is CRDTGroup.CountLimit && right is CRDTGroup.CountLimit -> {
                left as CRDTGroup.CountLimit<Comparable<Any>>
                right as CRDTGroup.CountLimit<Comparable<Any>>
                val limit = later(left.limit, right.limit)
                val trimmed = CRDTGroup.CountLimit(right.n, null, entries(left.group, right.group).atOrAfter(limit)).trim() as CRDTGroup.CountLimit
                if (trimmed.limit == null) CRDTGroup.CountLimit(right.n, limit, trimmed.group) else trimmed
            }
            left is CRDTGroup.UniqueLimit && right is CRDTGroup.UniqueLimit -> {
                left as CRDTGroup.UniqueLimit<Comparable<Any>>
                right as CRDTGroup.UniqueLimit<Comparable<Any>>
                val limit = later(left.limit, right.limit)
                val trimmed = CRDTGroup.UniqueLimit(right.n, null, entries(left.group, right.group).atOrAfter(limit)).trim() as CRDTGroup.UniqueLimit
                if (trimmed.limit == null) CRDTGroup.UniqueLimit(right.n, limit, trimmed.group) else trimmed
            }
            else -> throw IllegalArgumentException("Can't join ${left::class.simpleName} with ${right::class.simpleName}")
        }
    }

    private fun <K : Comparable<K>> later(a: K?, b: K?): K? = if (a == null || b == null) a ?: b else maxOf(a, b)

    private fun <K : Comparable<K>> Map<K, CRDTState>.atOrAfter(limit: K?): Map<K, CRDTState> =
        if (limit == null) this else filterKeys { it >= limit }

    private fun delta(current: CRDTState, sent: CRDTState, inherited: List<PrimitiveOperation>?): CRDTState {
        val c = current.a.value() ?: return CRDTState.Bottom
        val s = sent.a.value() ?: return current
        val operations = c.operations ?: inherited
        val cv = c.value
        val sv = s.value
        if (cv is StateValue.Primitives && sv is StateValue.Primitives) {
            val slots = cv.primitives.mapIndexed { i, slot ->
                val a = slot.value()
                val b = sv.primitives.getOrNull(i)?.value()
                when {
                    a == null || b == null -> slot
                    operationAt(operations, i) is PrimitiveOperation.a_2 ->
                        add(a, b, -1).takeIf { it.number.toDouble() != 0.0 }?.let { a_2.e_2(it) } ?: a_2.d_2.a
                    a > b -> slot
                    else -> a_2.d_2.a
                }
            }
            return if (slots.all { it.value() == null }) CRDTState.Bottom
            else CRDTState(c.copy(value = StateValue.Primitives(slots)))
        }
        if (cv is StateValue.Primitives || sv is StateValue.Primitives) return current
        val group = deltaGroup(groupOf(c), groupOf(s), operations) ?: return CRDTState.Bottom
        return CRDTState(c.copy(value = StateValue.Group(group)))
    }

    @Suppress("UNCHECKED_CAST")
    private fun deltaGroup(current: CRDTGroup<*>, sent: CRDTGroup<*>, operations: List<PrimitiveOperation>?): CRDTGroup<*>? {
        fun <K> changed(a: Map<K, CRDTState>, b: Map<*, CRDTState>): Map<K, CRDTState> =
            a.mapValues { (k, v) -> b[k]?.let { delta(v, it, operations) } ?: v }.filterValues { it != CRDTState.Bottom }
        return when {
            current is CRDTGroup.Unbounded && sent is CRDTGroup.Unbounded ->
                changed(current.value as Map<Any, CRDTState>, sent.value).takeIf { it.isNotEmpty() }?.let { CRDTGroup.Unbounded(it) }
            current is CRDTGroup.Windowed && sent is CRDTGroup.Windowed -> {
                val entries = changed(current.group as Map<Comparable<Any>, CRDTState>, sent.group)
                if (entries.isEmpty() && current.key == sent.key) null
                else CRDTGroup.Windowed(current.key as Comparable<Any>?, entries)
            }
            current is CRDTGroup.CountLimit && sent is CRDTGroup.CountLimit -> {
                val entries = changed(current.group as Map<Comparable<Any>, CRDTState>, sent.group)
                if (entries.isEmpty() && current.limit == sent.limit) null
                else CRDTGroup.CountLimit(current.n, current.limit as Comparable<Any>?, entries)
            }
            current is CRDTGroup.UniqueLimit && sent is CRDTGroup.UniqueLimit -> {
                val entries = changed(current.group as Map<Comparable<Any>, CRDTState>, sent.group)
                if (entries.isEmpty() && current.limit == sent.limit) null
                else CRDTGroup.UniqueLimit(current.n, current.limit as Comparable<Any>?, entries)
            }
            else -> current
        }
    }
}
