/*
 * Resolves a predicate from a sub-expression referenced by index. It evaluates the sub-expression
 * on first use and stores the result in the context's cache, so later references with the same
 * index on the same context reuse that object instead of evaluating again.
 */
package com.welredor.queryengine.interpreter

import com.welredor.queryengine.queries.Predicate
import tj.QJson
import tj.QJson.QArray
import tj.QJson.QJsonPrimitive.QLong
import tj.QJson.QObject

@Suppress("UNCHECKED_CAST")
internal class InterpreterCommandToFunction81(
    private val interpreter: Interpreter<Any>
) : Function3<Interpreter.Context2, String, List<QJson>, Predicate<Any>> {

    override fun invoke(
        context: Interpreter.Context2,
        command: String,
        params: List<QJson>
    ): Predicate<Any> {
        require(params.size == 1)
        // The single parameter must be a QLong holding the sub-expression index; any other JSON
        // type fails this cast.
        val sid = params[0] as QLong

        val id = sid.value.toInt()

        // Each sub-expression is evaluated once and then served from the cache by its index.
        return (context.subExpressions.cache[id] ?: run {
            // Only arrays and objects are evaluated; any other JSON type, or a null evaluation
            // result, throws IllegalArgumentException and leaves the cache unchanged.
            val subExp = context.subExpressions.expressions[id]
            (
                when (subExp) {
                    is QArray ->
                        interpreter
                            .evaluateNode(context, subExp)

                    is QObject -> interpreter.evaluateNode(context, subExp)
                    else -> throw IllegalArgumentException("Unexpected type in subexpression, got $subExp")
                }
                    ?: throw IllegalArgumentException("Unexpected null when parsing subexpression")
                )
                .also { f -> context.subExpressions.cache[id] = f }
        }) as Predicate<Any>
    }
}
