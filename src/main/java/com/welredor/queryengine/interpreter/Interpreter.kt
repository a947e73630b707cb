package com.welredor.queryengine.interpreter

import accessor.JsonAccessor
import app.crdt.query.PropertyIdentifier
import com.welredor.queryengine.queries.Predicates
import com.welredor.queryengine.queries.Queries
import tj.QJson
import tj.QJson.QArray
import tj.QJson.QJsonPrimitive
import tj.QJson.QObject

/** A test of a value, as the handlers build them. */
typealias GeneralPredicate = (Any?) -> Boolean

/**
 * Builds queries from their definitions. An expression is a command, `["name", arg, ...]`, whose
 * handler the table below names; a list, an array not starting with a string (`[[...], [...]]`,
 * `[1, 2]`); a literal (string, number, boolean, null); or a reference to the
 * project's tables, `{"s": i}` (a string), `{"i": i}` (an identifier), `{"p": i}` (a path) or
 * `{"q": i}` (a query expression). A path is an array of keys, one key, or a path reference.
 * Shared sub-expressions are `["sub", i]`, evaluated once per load. An unknown command or
 * arguments of the wrong number or type throw IllegalArgumentException or ClassCastException.
 *
 * Example: `["count", "play", ["property_equal", ["station"], 7], ["greater", 3]]` is true once
 * more than three "play" events of station 7 were seen.
 */
class Interpreter<P>(accessor: JsonAccessor<*>) {
    val queries = Queries(accessor)
    val predicates = Predicates(accessor)
    val a: Predicates get() = predicates

    /** The project's tables that expressions refer to, and the sub-expressions' cache. */
    open class Context(
        val strings: List<String>,
        val identifiers: List<String>,
        val paths: List<List<String>>,
        val queries: List<QJson>,
        val subExpressions: c_2,
    )

    open class Context2(strings: List<String>, identifiers: List<String>, paths: List<List<String>>, queries: List<QJson>, subExpressions: c_2) :
        Context(strings, identifiers, paths, queries, subExpressions)

    class a_3(strings: List<String>, identifiers: List<String>, paths: List<List<String>>, queries: List<QJson>, subExpressions: c_2) :
        Context2(strings, identifiers, paths, queries, subExpressions)

    /** The shared sub-expressions and the values already built from them, by index. */
    class c_2(expressions: List<*>, val cache: MutableMap<Any?, Any?>) {
        val expressions: List<Any?> = expressions
    }

    /** The fillers of the arguments a definition leaves out: each fills with an always-true predicate. */
    enum class ArgMode { LAZY, EVALUATED, LIST }
    enum class ArgKind { FUNCTION }
    enum class b_2 { b }

    /** What fills a left-out argument: a predicate always true, or a number mapper "is positive". */
    enum class DefaultArgs(val node: QJson) {
        PREDICATE(ALWAYS),
        NUMBER_MAPPER(QArray(listOf(QJsonPrimitive.QString("greater"), QJsonPrimitive.QLong(0)))),
    }

    @Suppress("UNCHECKED_CAST")
    private val self = this as Interpreter<Any?>
    @Suppress("UNCHECKED_CAST")
    private val any = this as Interpreter<Any>

    private val commands: Map<String, (a_3, String, List<QJson>) -> Any?> = mapOf(
        // queries
        "count" to CommandToFunction13(any),
        "first" to CommandToFunction14(any),
        "last" to CommandToFunction15(any),
        "per_session" to CommandToFunction16(any),
        "per_view" to CommandToFunction17(any),
        "max" to CommandToFunction18(any),
        "consent" to CommandToFunction19(any),
        "segment" to CommandToFunction20(any),
        "segment_activation" to CommandToFunction21(self),
        "lookalike" to CommandToFunction22(self),
        "window" to CommandToFunction23(self),
        "and" to CommandToFunction24(self),
        "or" to CommandToFunction25(self),
        "sum" to CommandToFunction26(self),
        "difference" to CommandToFunction27(self),
        "map" to CommandToFunction29(self),
        "session_count" to CommandToFunction82(any),
        // predicates on a value at a path
        "choose" to CommandToFunction1(any),
        "count_matching" to CommandToFunction2(any),
        "sum_of" to CommandToFunction3(self),
        "min_of" to InterpreterCommandToFunction4(self),
        "max_of" to interpreterCommand5(self),
        "count_of" to interpreterCommand6(self),
        "average_of" to InterpreterCommandToFunction8(any),
        "both" to InterpreterCommandToFunction7(any),
        "all_of" to CommandToFunction9(any),
        "any_of" to CommandToFunction10(any),
        "equals_any" to CommandToFunction11(any),
        "equals" to CommandToFunction12(any),
        "is" to CommandToFunction28(self),
        "is_not" to CommandToFunction30(self),
        "above" to CommandToFunction31(self),
        "gt" to InterpreterCommandToFunction32(self),
        "ge" to InterpreterCommandToFunction33(self),
        "lt" to InterpreterCommandToFunction34(self),
        "le" to InterpreterCommandToFunction39(self),
        "eq" to InterpreterCommandToFunction40(self),
        "ne" to InterpreterCommandToFunction41(self),
        "size_is" to InterpreterCommandToFunction42(self),
        "has" to InterpreterCommandToFunction36(self),
        "eq_literal" to InterpreterCommandToFunction37(self),
        "ne_literal" to InterpreterCommandToFunction38(self),
        "any_item" to InterpreterCommandToFunction43(self),
        "contains" to InterpreterCommandToFunction44(self),
        "every_item" to InterpreterCommandToFunction45(self),
        "starts_with" to interpreterCommand59(self),
        "no_item" to interpreterCommand61(self),
        "first_item" to interpreterCommand64(self),
        "last_item" to interpreterCommand65(self),
        "lacks" to interpreterCommand66(self),
        "where" to InterpreterCommandToFunction67(any),
        "property_equal" to InterpreterCommandToFunction70(any),
        "property_not_equal" to InterpreterCommandToFunction72(any),
        "property_greater" to InterpreterCommandToFunction74(any),
        "property_greater_or_equal" to InterpreterCommandToFunction76(any),
        "property_less" to InterpreterCommandToFunction78(any),
        "property_less_or_equal" to InterpreterCommandToFunction80(any),
        // predicates on a value
        "same_as" to InterpreterCommandToFunction35(self),
        "always" to InterpreterCommandToFunction46(self),
        "never" to InterpreterCommandToFunction47(self),
        "above_value" to InterpreterCommandToFunction48(self),
        "below_value" to InterpreterCommandToFunction49(self),
        "at_least_value" to interpreterCommand50(self),
        "at_most_value" to interpreterCommand51(self),
        "not" to interpreterCommand52(self),
        "is_literal" to interpreterCommand53(self),
        "is_true" to interpreterCommand54(self),
        "is_not_literal" to interpreterCommand55(self),
        "all" to interpreterCommand56(self),
        "any" to interpreterCommand57(self),
        "one_of" to interpreterCommand58(self),
        "some_item" to interpreterCommand60(self),
        "all_items" to interpreterCommand62(self),
        "no_items" to interpreterCommand63(self),
        "between" to InterpreterCommandToFunction68(any),
        "equal" to InterpreterCommandToFunction69(any),
        "not_equal" to InterpreterCommandToFunction71(any),
        "greater" to InterpreterCommandToFunction73(any),
        "greater_or_equal" to InterpreterCommandToFunction75(any),
        "less" to InterpreterCommandToFunction77(any),
        "less_or_equal" to InterpreterCommandToFunction79(any),
        // shared sub-expressions
        "sub" to InterpreterCommandToFunction81(any),
    )

    /** Builds what an expression describes: a query, a predicate, a mapper or a value. */
    fun h(context: a_3, expr: QJson): Any? = evaluateNode(context, expr)

    fun evaluateNode(context: Context, json: QJson): Any? = when (json) {
        is QArray -> when (val name = (json.items.firstOrNull() as? QJsonPrimitive.QString)?.value) {
            null -> json.items.map { evaluateNode(context, it) }
            else -> {
                val handler = commands[name] ?: throw IllegalArgumentException("Unknown command $name")
                handler(context as a_3, name, json.items.drop(1))
            }
        }
        is QObject -> {
            val (table, index) = json.fields.entries.singleOrNull()
                ?.let { it.key to ((it.value as? QJsonPrimitive.QLong)?.value?.toInt() ?: -1) }
                ?: throw IllegalArgumentException("A reference has one key, got $json")
            when (table) {
                "s" -> context.strings.getOrNull(index)
                "i" -> context.identifiers.getOrNull(index)
                "p" -> context.paths.getOrNull(index)
                "q" -> context.queries.getOrNull(index)?.let { evaluateNode(context, it) }
                else -> throw IllegalArgumentException("Unknown table $table")
            } ?: throw IllegalArgumentException("No entry $index in table $table")
        }
        is QJsonPrimitive -> json.literal
    }

    fun evaluatePath(context: Context, json: QJson): List<String> = resolve(context, json)

    fun evaluatePredicate(context: Context, json: QJson): GeneralPredicate {
        @Suppress("UNCHECKED_CAST")
        return evaluateNode(context, json) as? GeneralPredicate ?: throw IllegalArgumentException("Not a predicate: $json")
    }

    fun evalString(context: Context, json: QJson): String =
        evaluateNode(context, json) as? String ?: throw IllegalArgumentException("Not a string: $json")

    // The handlers' other names for the same evaluations
    fun evalArg(context: Context, json: QJson) = evaluateNode(context, json)
    fun evaluate(context: Context, json: QJson) = evaluateNode(context, json)
    fun eval(context: Context, json: QJson) = evaluateNode(context, json)
    fun evalValue(context: Context, json: QJson) = evaluateNode(context, json)
    fun evalPath(context: Context, json: QJson) = evaluatePath(context, json)
    fun resolveList(context: Context, json: QJson) = evaluatePath(context, json)
    fun resolveString(context: Context, json: QJson) = evalString(context, json)
    fun stringArg(context: Context, arg: QJson) = evalString(context, arg)
    fun a_3.g(json: QJson) = evaluatePath(this, json)
    @JvmName("valueIn")
    fun a_3.h(json: QJson) = evaluateNode(this, json)
    fun a_3.e(json: QJson) = evaluatePredicate(this, json)

    /** The arguments filled up to n with the filler: a default node, or the given expression. */
    fun resolveArgs(args: List<QJson>, n: Int, filler: Any): List<QJson> {
        val node = when (filler) {
            is QJson -> filler
            is DefaultArgs -> filler.node
            else -> ALWAYS
        }
        return if (args.size >= n) args else args + List(n - args.size) { node }
    }

    fun padArgs(args: List<QJson>, n: Int, filler: Any) = resolveArgs(args, n, filler)
    fun argsOf(args: List<QJson>, n: Int, filler: Any) = resolveArgs(args, n, filler)
    fun List<QJson>.a(n: Int, filler: Any) = resolveArgs(this, n, filler)

    /** `[path, predicate...]`: the combiner's test of the value at the path. */
    fun <R> predicateArgs(context: Context, args: List<QJson>, combiner: (PropertyIdentifier, List<GeneralPredicate>) -> R): R {
        require(args.isNotEmpty())
        return combiner(PropertyIdentifier(evaluatePath(context, args[0])), args.drop(1).map { evaluatePredicate(context, it) })
    }

    fun <R> buildPredicate(context: Context, args: List<QJson>, combiner: (PropertyIdentifier, List<GeneralPredicate>) -> R): R =
        predicateArgs(context, args, combiner)

    companion object {
        private val ALWAYS: QJson = QArray(listOf(QJsonPrimitive.QString("always")))

        /** A path: an array of keys, one key, or a reference to a path, string or identifier. */
        fun resolve(context: Context, json: QJson): List<String> = when (json) {
            is QArray -> json.items.map { (it as? QJsonPrimitive)?.literal?.toString() ?: throw IllegalArgumentException("Bad path $json") }
            is QJsonPrimitive.QString -> listOf(json.value)
            is QObject -> {
                val (table, index) = json.fields.entries.singleOrNull()
                    ?.let { it.key to ((it.value as? QJsonPrimitive.QLong)?.value?.toInt() ?: -1) }
                    ?: throw IllegalArgumentException("A reference has one key, got $json")
                when (table) {
                    "p" -> context.paths.getOrNull(index)
                    "s" -> context.strings.getOrNull(index)?.let { listOf(it) }
                    "i" -> context.identifiers.getOrNull(index)?.let { listOf(it) }
                    else -> null
                } ?: throw IllegalArgumentException("Not a path: $json")
            }
            else -> throw IllegalArgumentException("Not a path: $json")
        }

        fun <A> evaluate(interpreter: Interpreter<A>, context: Context, json: QJson): Any? = interpreter.evaluateNode(context, json)

        fun <A> convertArgs(interpreter: Interpreter<A>, args: List<QJson>, n: Int, filler: Any): List<QJson> = interpreter.resolveArgs(args, n, filler)

    }
}
