/*
 * Evaluates a path and a number from two parameters and passes them to propertyIsLessThan to build
 * a predicate.
 */
package com.welredor.queryengine.interpreter

import com.welredor.queryengine.queries.Predicate
import tj.QJson

@Suppress("UNCHECKED_CAST")
internal class InterpreterCommandToFunction78(
    private val interpreter: Interpreter<Any>
) : Function3<Interpreter.Context2, String, List<QJson>, Predicate<Any>> {

    override fun invoke(
        context: Interpreter.Context2,
        command: String,
        params: List<QJson>
    ): Predicate<Any> {
        require(params.size == 2)
        val expr = interpreter.evaluatePath(context, params[0])
        // The cast throws unless the second parameter evaluates to a Number.
        val m = interpreter.evaluateNode(context, params[1]) as Number
        return interpreter.predicates.propertyIsLessThan(expr, m)
    }
}
