/*
 * Evaluates a path and a nested predicate from two parameters, then passes both to the
 * interpreter's propertyMatches, with the predicate first.
 */
package com.welredor.queryengine.interpreter

import com.welredor.queryengine.queries.Predicate
import tj.QJson

@Suppress("UNCHECKED_CAST")
internal class InterpreterCommandToFunction67(
    private val interpreter: Interpreter<Any>
) : Function3<Interpreter.Context2, String, List<QJson>, Predicate<Any>> {

    override fun invoke(
        context: Interpreter.Context2,
        command: String,
        params: List<QJson>
    ): Predicate<Any> {
        // Any parameter count other than two throws IllegalArgumentException before anything is
        // evaluated.
        require(params.size == 2)
        val expr = interpreter.evaluatePath(context, params[0])
        val p = interpreter.evaluatePredicate(context, params[1])
        return interpreter.predicates.propertyMatches(p, expr)
    }
}
