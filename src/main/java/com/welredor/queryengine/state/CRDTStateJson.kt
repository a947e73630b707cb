/*
 * Converts CRDTState to and from kotlinx JSON trees. toJson handles one node at a time. It writes
 * the node's operations, then either its primitive slots or its group's command, cutoff and
 * entries, and the entries are encoded recursively by the kind-specific helpers. fromJson reverses
 * this and recurses into "e" itself. The "n" flag decides whether entry keys and the cutoff are
 * read back as NumberValue or left as strings. encode strips empty groups and entries before a
 * state is sent.
 */
package com.welredor.queryengine.state

import app.crdt.state.OperationalState
import app.crdt.state.StateValue
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import values.NumberValue

/**
 * The JSON form of a CRDT state. Bottom is null; a node is an object with its operations ("o",
 * printed as command and count, e.g. "s2"), and either its primitive slots ("p") or a group: its
 * command ("g": "u2", "x3", "w" or absent when unbounded), cutoff ("c"), entries ("e"), whether
 * its keys are numbers ("n") and whether it is an update ("u").
 */
object CRDTStateJson {
    /**
     * The inverse in fromJson reads 's' as a_2 and any other letter as b_2.
     */
    fun command(operation: PrimitiveOperation): Char = when (operation) {
        is PrimitiveOperation.a_2 -> 's'
        is PrimitiveOperation.b_2 -> 'm'
    }

    /** The state as it is sent: without empty groups and entries. */
    fun encode(state: CRDTState): CRDTState = state.clean() ?: CRDTState.Bottom

    /**
     * The casts are unchecked because group key types are erased; the numeric flag picks which
     * helper family the group is handed to.
     */
    @Suppress("UNCHECKED_CAST")
    fun toJson(state: CRDTState): JsonElement {
        // Bottom becomes JSON null, which fromJson maps back to Bottom.
        val node = state.a.value() ?: return JsonNull
        val fields = LinkedHashMap<String, JsonElement>()
        // "o" is written only for non-null operations, so a node with null operations (a group
        // child) reads back with null operations.
        node.operations?.let { ops -> fields["o"] = JsonArray(ops.map { JsonPrimitive(PrimitiveOperationPrinter(it)) }) }
        val group = when (val v = node.value) {
            is StateValue.Primitives -> {
                // Each slot is written as its number, or as JSON null when empty. The early return
                // means primitive nodes carry no group fields.
                fields["p"] = JsonArray(v.primitives.map { JsonPrimitive(it.value()?.number) })
                return JsonObject(fields)
            }
            is StateValue.Group -> v.value
            is StateValue.GroupUpdate -> { fields["u"] = JsonPrimitive(true); v.value }
        }
        // The group counts as numeric if any key, the window key or the limit is a NumberValue. An
        // empty Unbounded group is therefore non-numeric.
        val numeric = when (group) {
            is CRDTGroup.Unbounded -> group.value.keys.any { it is NumberValue }
            is CRDTGroup.Windowed -> group.key is NumberValue || group.group.keys.any { it is NumberValue }
            is CRDTGroup.CountLimit -> group.limit is NumberValue || group.group.keys.any { it is NumberValue }
            is CRDTGroup.UniqueLimit -> group.limit is NumberValue || group.group.keys.any { it is NumberValue }
        }
        val command: JsonPrimitive?
        val cutoff: JsonPrimitive?
        val entries: JsonObject
        when (group) {
            is CRDTGroup.Unbounded -> {
                command = GroupCommandUnbounded(group as CRDTGroup.Unbounded<*>)
                cutoff = if (numeric) NumberCutoffUnbounded(group as CRDTGroup.Unbounded<NumberValue>) else StringCutoffUnbounded(group as CRDTGroup.Unbounded<String>)
                entries = if (numeric) NumberGroupUnbounded(group as CRDTGroup.Unbounded<NumberValue>) else StringGroupUnbounded(group as CRDTGroup.Unbounded<String>)
            }
            is CRDTGroup.Windowed -> {
                command = GroupCommandWindowed(group as CRDTGroup.Windowed<*>)
                cutoff = if (numeric) NumberCutoffWindowed(group as CRDTGroup.Windowed<NumberValue>) else StringCutoffWindowed(group as CRDTGroup.Windowed<String>)
                entries = if (numeric) NumberGroupWindowed(group as CRDTGroup.Windowed<NumberValue>) else StringGroupWindowed(group as CRDTGroup.Windowed<String>)
            }
            is CRDTGroup.CountLimit -> {
                command = GroupCommandCountLimit(group as CRDTGroup.CountLimit<*>)
                cutoff = if (numeric) NumberCutoffCountLimit(group as CRDTGroup.CountLimit<NumberValue>) else StringCutoffCountLimit(group as CRDTGroup.CountLimit<String>)
                entries = if (numeric) NumberGroupCountLimit(group as CRDTGroup.CountLimit<NumberValue>) else StringGroupCountLimit(group as CRDTGroup.CountLimit<String>)
            }
            is CRDTGroup.UniqueLimit -> {
                command = GroupCommandUniqueLimit(group as CRDTGroup.UniqueLimit<*>)
                cutoff = if (numeric) NumberCutoffUniqueLimit(group as CRDTGroup.UniqueLimit<NumberValue>) else StringCutoffUniqueLimit(group as CRDTGroup.UniqueLimit<String>)
                entries = if (numeric) NumberGroupUniqueLimit(group as CRDTGroup.UniqueLimit<NumberValue>) else StringGroupUniqueLimit(group as CRDTGroup.UniqueLimit<String>)
            }
        }
        // Without "g", fromJson rebuilds the group as Unbounded.
        command?.let { fields["g"] = it }
        // A null or empty-string cutoff is left out, and fromJson then reads the cutoff as null.
        cutoff?.takeUnless { it is JsonNull || (it.isString && it.content.isEmpty()) }?.let { fields["c"] = it }
        if (numeric) fields["n"] = JsonPrimitive(true)
        // "e" is always written, even when it is empty.
        fields["e"] = entries
        return JsonObject(fields)
    }

    fun fromJson(json: JsonElement): CRDTState {
        if (json is JsonNull) return CRDTState.Bottom
        val fields = json.jsonObject
        val operations = fields["o"]?.jsonArray?.map {
            val text = it.jsonPrimitive.content
            // The count is the text after the letter, defaulting to 1. For example, "s2" gives
            // a_2(2) and "m" gives b_2(1). A non-numeric count throws NumberFormatException.
            val count = text.drop(1).ifEmpty { "1" }.toInt()
            if (text[0] == 's') PrimitiveOperation.a_2(count) else PrimitiveOperation.b_2(count)
        }
        // The presence of "p" marks a primitive node. A JSON null slot becomes a_2.d_2.a; any
        // other slot is parsed by number().
        fields["p"]?.let { slots ->
            return CRDTState(OperationalState(operations, StateValue.Primitives(slots.jsonArray.map { slot ->
                if (slot is JsonNull) a_2.d_2.a else a_2.e_2(number(slot.jsonPrimitive.content))
            })))
        }
        // When "n" is absent or false, keys and the cutoff stay strings.
        val numeric = fields["n"]?.jsonPrimitive?.boolean == true
        fun key(text: String): Any = if (numeric) number(text) else text
        // Each entry value is decoded recursively, and a missing "e" gives an empty map. With "n"
        // set, the key "3" becomes LongValue(3).
        val entries = fields["e"]?.jsonObject.orEmpty().entries.associate { (k, v) -> key(k) as Comparable<Any> to fromJson(v) }
        val cutoff = (fields["c"] as? JsonPrimitive)?.content?.let { key(it) as Comparable<Any> }
        val command = (fields["g"] as? JsonPrimitive)?.content
        // The count comes from the digits after the letter, falling back to 1 when they are
        // missing or unreadable. For example, "x3" gives 3 and "w" gives 1.
        val n = command?.drop(1)?.ifEmpty { "1" }?.toIntOrNull() ?: 1
        // The first letter of "g" picks the group kind; an unknown letter throws
        // IllegalArgumentException.
        val group: CRDTGroup<*> = when (command?.firstOrNull()) {
            null -> CRDTGroup.Unbounded(entries)
            'w' -> CRDTGroup.Windowed(cutoff, entries)
            'x' -> CRDTGroup.CountLimit(n, cutoff, entries)
            'u' -> CRDTGroup.UniqueLimit(n, cutoff, entries)
            else -> throw IllegalArgumentException("Unknown group command $command")
        }
        // Only "u": true yields GroupUpdate; otherwise the group is a plain Group.
        val update = fields["u"]?.jsonPrimitive?.boolean == true
        return CRDTState(OperationalState(operations, if (update) StateValue.GroupUpdate(group) else StateValue.Group(group)))
    }

    /**
     * The text becomes a Long when it parses as one, otherwise a Double. For example, "7" gives
     * LongValue(7) and "7.5" gives DoubleValue(7.5). Text that is neither throws
     * NumberFormatException.
     */
    private fun number(text: String): NumberValue =
        text.toLongOrNull()?.let { NumberValue.LongValue(it) } ?: NumberValue.DoubleValue(text.toDouble())
}
