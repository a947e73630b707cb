/*
 * Builds a Value-to-result function by passing two evaluated paths, a Double function and a
 * GeneralPredicate, in parameter order, to the interpreter's aggregate.
 */
package com.welredor.queryengine.interpreter

import values.Value
import tj.QJson

internal class InterpreterCommandToFunction8(
    private val interpreter: Interpreter<Any>
) : Function3<Interpreter.Context2, String, List<QJson>, (Value<Any>) -> Any> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        context: Interpreter.Context2,
        command: String,
        params: List<QJson>
    ): (Value<Any>) -> Any {
        val evalParams = interpreter.argsOf(params, 4, Interpreter.ArgKind.FUNCTION)
        require(evalParams.size == 4)
        // Generic casts to a function type are unchecked, so a wrong parameter type may only fail
        // later, when that function is invoked.
        return interpreter.predicates.aggregate(
            interpreter.evaluatePath(context, evalParams[0]),
            interpreter.evaluatePath(context, evalParams[1]),
            interpreter.evaluateNode(context, evalParams[2]) as (Double) -> Any,
            interpreter.evaluateNode(context, evalParams[3]) as GeneralPredicate
        )
    }
}
