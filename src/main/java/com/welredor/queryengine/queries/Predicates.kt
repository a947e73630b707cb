package com.welredor.queryengine.queries

import accessor.JsonAccessor
import app.crdt.query.PropertyIdentifier
import tj.QJson
import values.Value

/**
 * The predicates and aggregations that query definitions build. "Value at path" reads an event's
 * (or a list item's) property; a path of no keys is the value itself. Numbers are read through the
 * engine's accessor; a value that is not a number fails every numeric test.
 *
 * The one-letter members are the names the interpreter's handlers call; each says what it tests.
 */
class Predicates(accessor: JsonAccessor<*>) {
    @Suppress("UNCHECKED_CAST")
    private val accessor = accessor as JsonAccessor<Any>

    private fun at(value: Any?, path: List<String>): Any? = path.fold(value) { v, key ->
        when (v) {
            is Value<*> -> return v.get(path)
            is Map<*, *> -> v[key]
            else -> null
        }
    }

    private fun num(value: Any?): Double? = when (value) {
        null -> null
        is Number -> value.toDouble()
        else -> accessor.toDouble(value)
    }

    private fun items(value: Any?): List<Any?> = value as? List<Any?> ?: emptyList()

    private fun same(a: Any?, b: Any?): Boolean {
        val x = num(a)
        val y = num(b)
        return if (x != null && y != null && a !is String && b !is String) x == y else text(a) == text(b)
    }

    private fun text(value: Any?): Any? = if (value == null || value is Number || value is Boolean) value else accessor.asString(value) ?: value

    private fun literal(json: QJson.QJsonPrimitive): Any? = json.literal

    private fun numberTest(path: List<String>, test: (Double) -> Boolean): (Any?) -> Boolean =
        { v -> num(at(v, path))?.let(test) ?: false }

    private fun valueTest(test: (Double) -> Boolean): (Any?) -> Boolean = { v -> num(v)?.let(test) ?: false }

    /** Numbers at `valuePath` of the items of the list at `listPath` that match `filter`. */
    private fun matchingNumbers(listPath: List<String>, valuePath: List<String>, filter: (Any?) -> Boolean, value: Any?): List<Double> =
        items(at(value, listPath)).filter(filter).mapNotNull { num(at(it, valuePath)) }

    // Value at a path against a number
    fun greaterThan(path: List<String>, n: Number) = numberTest(path) { it > n.toDouble() }
    fun W(path: List<String>, n: Number) = numberTest(path) { it > n.toDouble() }
    fun Z(path: List<String>, n: Number) = numberTest(path) { it >= n.toDouble() }
    fun a0(path: List<String>, n: Number) = numberTest(path) { it < n.toDouble() }
    fun Y(path: List<String>, n: Number) = numberTest(path) { it <= n.toDouble() }
    fun X(path: List<String>, n: Number) = numberTest(path) { it == n.toDouble() }
    fun c0(path: List<String>, n: Number): (Any?) -> Boolean = { v -> !X(path, n)(v) }
    /** The list at path has n items. */
    fun b0(path: List<String>, n: Number): (Any?) -> Boolean = { v -> (at(v, path) as? List<*>)?.size == n.toInt() }
    fun propertyIsEqualTo(path: List<String>, n: Number) = X(path, n)
    fun propertyIsNotEqualTo(path: List<String>, n: Number) = c0(path, n)
    fun propertyIsGreaterThan(path: List<String>, n: Number) = W(path, n)
    fun propertyIsGreaterThanOrEqualTo(path: List<String>, n: Number) = Z(path, n)
    fun propertyIsLessThan(path: List<String>, n: Number) = a0(path, n)
    fun propertyIsLessThanOrEqualTo(path: List<String>, n: Number) = Y(path, n)

    // A value against a number
    fun isEqualTo(n: Number) = valueTest { it == n.toDouble() }
    fun isNotEqualTo(n: Number): (Any?) -> Boolean = { v -> !isEqualTo(n)(v) }
    fun isGreaterThan(n: Number) = valueTest { it > n.toDouble() }
    fun isGreaterThanOrEqualTo(n: Number) = valueTest { it >= n.toDouble() }
    fun isLessThan(n: Number) = valueTest { it < n.toDouble() }
    fun isLessThanOrEqualTo(n: Number) = valueTest { it <= n.toDouble() }
    /** From n to m, both included. */
    fun isBetween(n: Number, m: Number) = valueTest { it >= n.toDouble() && it <= m.toDouble() }
    fun E(d: Double) = isGreaterThan(d)
    fun F(d: Double) = isLessThan(d)
    fun G(d: Double) = isGreaterThanOrEqualTo(d)
    fun H(d: Double) = isLessThanOrEqualTo(d)

    // Value at a path against a literal or a value
    fun equalTo(path: List<String>, expected: QJson.QJsonPrimitive): (Any?) -> Boolean = { v -> same(at(v, path), literal(expected)) }
    fun notEqualTo(path: List<String>, expected: QJson.QJsonPrimitive): (Any?) -> Boolean = { v -> !equalTo(path, expected)(v) }
    fun U(path: List<String>, expected: QJson.QJsonPrimitive) = equalTo(path, expected)
    fun g0(path: List<String>, expected: QJson.QJsonPrimitive) = notEqualTo(path, expected)
    /** The text at path contains the literal. */
    fun Q(path: List<String>, expected: QJson.QJsonPrimitive): (Any?) -> Boolean =
        { v -> (text(at(v, path)) as? String)?.contains(literal(expected).toString()) ?: false }
    /** The text at path starts with the literal. */
    fun q(path: List<String>, expected: QJson.QJsonPrimitive): (Any?) -> Boolean =
        { v -> (text(at(v, path)) as? String)?.startsWith(literal(expected).toString()) ?: false }
    fun equalsValue(path: List<String>, expected: Any?): (Value<Any>) -> Boolean = { v -> same(at(v, path), expected) }
    /** The value at path equals the expected value, or one of its items when it is a list. */
    fun equalsAny(path: List<String>, expected: Any?): (Any?) -> Boolean = { v -> n(expected)(at(v, path)) }

    // A value against a literal or a value
    fun C(expected: QJson.QJsonPrimitive): (Any?) -> Boolean = { v -> same(v, literal(expected)) }
    fun I(expected: QJson.QJsonPrimitive): (Any?) -> Boolean = { v -> !same(v, literal(expected)) }
    fun K(expected: Any?): (Any?) -> Boolean = { v -> same(v, expected) }
    /** The value is one of the expected list's items, or equals the expected value. */
    fun n(expected: Any?): (Any?) -> Boolean = { v -> if (expected is List<*>) expected.any { same(v, it) } else same(v, expected) }
    /** A boolean read as itself. */
    val c: (Boolean) -> Boolean = { it }

    // Value at a path against a predicate
    fun h0(p: Any?, path: List<String>): (Any?) -> Boolean = { v -> pred(p)(at(v, path)) }
    fun propertyMatches(p: (Any?) -> Boolean, path: List<String>): (Any?) -> Boolean = { v -> p(at(v, path)) }
    fun f0(p: (Any?) -> Boolean, path: List<String>): (Any?) -> Boolean = { v -> !p(at(v, path)) }
    /** Some item of the list at path matches. */
    fun i0(p: Any?, path: List<String>): (Any?) -> Boolean = { v -> items(at(v, path)).any(pred(p)) }
    /** Every item of the list at path matches. */
    fun P(p: Any?, path: List<String>): (Any?) -> Boolean = { v -> items(at(v, path)).all(pred(p)) }
    /** No item of the list at path matches. */
    fun p(p: (Any?) -> Boolean, path: List<String>): (Any?) -> Boolean = { v -> items(at(v, path)).none(p) }
    /** The first item of the list at path matches. */
    fun T(p: (Any?) -> Boolean, path: List<String>): (Any?) -> Boolean = { v -> items(at(v, path)).firstOrNull()?.let(p) ?: false }
    /** The last item of the list at path matches. */
    fun S(p: (Any?) -> Boolean, path: List<String>): (Any?) -> Boolean = { v -> items(at(v, path)).lastOrNull()?.let(p) ?: false }
    /** The value at path matches both. */
    fun propertyMatchesPredicates(path: List<String>, p1: (Any?) -> Boolean, p2: (Any?) -> Boolean): (Any?) -> Boolean =
        { v -> at(v, path).let { p1(it) && p2(it) } }
    /** The value at path matches the first predicate when present, the second when absent. */
    fun choose(path: List<String>, whenPresent: (Any?) -> Boolean, whenAbsent: (Any?) -> Boolean): (Any?) -> Boolean =
        { v -> at(v, path)?.let(whenPresent) ?: whenAbsent(null) }

    // A list value against a predicate
    fun o(p: (Any?) -> Boolean): (Any?) -> Boolean = { v -> items(v).any(p) }
    fun D(p: (Any?) -> Boolean): (Any?) -> Boolean = { v -> items(v).all(p) }
    fun J(p: (Any?) -> Boolean): (Any?) -> Boolean = { v -> items(v).none(p) }

    // Combinations
    fun L(p: (Any?) -> Boolean): (Any?) -> Boolean = { v -> !p(v) }
    fun M(ps: List<(Any?) -> Boolean>): (Any?) -> Boolean = { v -> ps.all { it(v) } }
    fun l(ps: List<(Any?) -> Boolean>): (Any?) -> Boolean = { v -> ps.any { it(v) } }
    /** The value at the identifier's path matches every predicate. */
    fun allPredicates(path: PropertyIdentifier, ps: List<(Any?) -> Boolean>): (Value<Any>) -> Boolean = { v -> at(v, path.value).let { x -> ps.all { it(x) } } }
    /** The value at the identifier's path matches some predicate. */
    fun anyPredicate(path: PropertyIdentifier, ps: List<(Any?) -> Boolean>): (Value<Any>) -> Boolean = { v -> at(v, path.value).let { x -> ps.any { it(x) } } }

    // Aggregations over the items of the list at listPath that match filter: the numbers at
    // valuePath, summed (combinePredicates), averaged (aggregate), least (w), greatest (x) or
    // counted (y), then mapped; none matching gives 0.
    fun <A, B> combinePredicates(listPath: List<String>, valuePath: List<String>, map: (Double) -> Any?, filter: (Any?) -> Boolean): (Any?) -> Any? =
        { v -> map(matchingNumbers(listPath, valuePath, filter, v).sum()) }
    fun aggregate(listPath: List<String>, valuePath: List<String>, map: (Double) -> Any, filter: (Any?) -> Boolean): (Value<Any>) -> Any =
        { v -> map(matchingNumbers(listPath, valuePath, filter, v).takeIf { it.isNotEmpty() }?.average() ?: 0.0) }
    fun w(listPath: List<String>, valuePath: List<String>, map: (Double) -> Any, filter: (Any?) -> Boolean): (Any?) -> Any =
        { v -> map(matchingNumbers(listPath, valuePath, filter, v).minOrNull() ?: 0.0) }
    fun x(listPath: List<String>, valuePath: List<String>, map: (Double) -> Any, filter: (Any?) -> Boolean): (Any?) -> Any =
        { v -> map(matchingNumbers(listPath, valuePath, filter, v).maxOrNull() ?: 0.0) }
    fun y(listPath: List<String>, valuePath: List<String>, map: (Double) -> Any, filter: (Any?) -> Boolean): (Any?) -> Any =
        { v -> map(matchingNumbers(listPath, valuePath, filter, v).size.toDouble()) }
    /** The number of items of the list at path that match, mapped. */
    fun countMatching(path: List<String>, map: (Int) -> Any, filter: (Any?) -> Boolean): (Value<Any>) -> Any =
        { v -> map(items(at(v, path)).count(filter)) }

    @Suppress("UNCHECKED_CAST")
    private fun pred(p: Any?): (Any?) -> Boolean = p as (Any?) -> Boolean

    companion object {
        /** Always true. */
        fun <A> k(): (A) -> Boolean = { true }
        /** Always false. */
        fun <A> B(): (A) -> Boolean = { false }
    }
}
