/*
 * Evaluates one parameter to a number and builds a predicate from it via isLessThanOrEqualTo.
 */
package com.welredor.queryengine.interpreter

import com.welredor.queryengine.queries.Predicate
import tj.QJson

@Suppress("UNCHECKED_CAST")
internal class InterpreterCommandToFunction79(
    private val interpreter: Interpreter<Any>
) : Function3<Interpreter.Context2, String, List<QJson>, Predicate<Any>> {

    override fun invoke(
        context: Interpreter.Context2,
        command: String,
        params: List<QJson>
    ): Predicate<Any> {
        // A parameter count other than one throws IllegalArgumentException before evaluation.
        require(params.size == 1)
        val m = interpreter.evaluateNode(context, params[0]) as Number
        return interpreter.predicates.isLessThanOrEqualTo(m)
    }
}
