/*
 * Evaluates two parameters to numbers and passes them, in order, to the interpreter's isBetween to
 * build a predicate.
 */
package com.welredor.queryengine.interpreter

import com.welredor.queryengine.queries.Predicate
import tj.QJson

@Suppress("UNCHECKED_CAST")
internal class InterpreterCommandToFunction68(
    private val interpreter: Interpreter<Any>
) : Function3<Interpreter.Context2, String, List<QJson>, Predicate<Any>> {

    override fun invoke(
        context: Interpreter.Context2,
        command: String,
        params: List<QJson>
    ): Predicate<Any> {
        require(params.size == 2)
        // Each evaluated node must be a Number; any other result makes the cast throw.
        val n = interpreter.evaluateNode(context, params[0]) as Number
        val m = interpreter.evaluateNode(context, params[1]) as Number
        return interpreter.predicates.isBetween(n, m)
    }
}
