/*
 * Builds a counting function over Value inputs by passing predicates.countMatching a path, a
 * function that takes the Int count, and a matcher.
 */
package com.welredor.queryengine.interpreter

import tj.QJson
import values.Value

internal class CommandToFunction2(val interpreter: Interpreter<Any>) :
    Function3<Interpreter.Context2, String, List<QJson>, Function1<Value<Any>, Any>> {
    override operator fun invoke(context: Interpreter.Context2, cmd: String, args: List<QJson>): Function1<Value<Any>, Any> {
        // Missing arguments are filled up to three
        val args2 = interpreter.resolveArgs(args, 3, Interpreter.ArgMode.LAZY)
        // If resolveArgs returns any count other than three, this throws IllegalArgumentException
        // before any argument is evaluated.
        require(args2.size == 3)
        return interpreter.predicates.countMatching(
            interpreter.evalPath(context, args2[0]),
            interpreter.evalArg(context, args2[1]) as Function1<Int, Any>,
            interpreter.evalArg(context, args2[2]) as Function1<Any?, Boolean>,
        )
    }
}
