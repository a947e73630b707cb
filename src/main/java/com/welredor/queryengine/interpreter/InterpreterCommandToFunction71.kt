/*
 * Evaluates one parameter to a number and builds a predicate from it via isNotEqualTo.
 */
package com.welredor.queryengine.interpreter

import com.welredor.queryengine.queries.Predicate
import tj.QJson

@Suppress("UNCHECKED_CAST")
internal class InterpreterCommandToFunction71(
    private val interpreter: Interpreter<Any>
) : Function3<Interpreter.Context2, String, List<QJson>, Predicate<Any>> {

    override fun invoke(
        context: Interpreter.Context2,
        command: String,
        params: List<QJson>
    ): Predicate<Any> {
        require(params.size == 1)
        // A non-Number result fails this cast, and a parameter count other than one has already
        // failed the require above.
        val m = interpreter.evaluateNode(context, params[0]) as Number
        return interpreter.predicates.isNotEqualTo(m)
    }
}
