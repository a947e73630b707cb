/*
 * Evaluates a path and a number from two parameters and passes them to propertyIsGreaterThan to
 * build a predicate.
 */
package com.welredor.queryengine.interpreter

import com.welredor.queryengine.queries.Predicate
import tj.QJson

@Suppress("UNCHECKED_CAST")
internal class InterpreterCommandToFunction74(
    private val interpreter: Interpreter<Any>
) : Function3<Interpreter.Context2, String, List<QJson>, Predicate<Any>> {

    override fun invoke(
        context: Interpreter.Context2,
        command: String,
        params: List<QJson>
    ): Predicate<Any> {
        // Exactly two parameters are required: the first is read as a path, the second as a
        // numeric operand.
        require(params.size == 2)
        val expr = interpreter.evaluatePath(context, params[0])
        val m = interpreter.evaluateNode(context, params[1]) as Number
        return interpreter.predicates.propertyIsGreaterThan(expr, m)
    }
}
