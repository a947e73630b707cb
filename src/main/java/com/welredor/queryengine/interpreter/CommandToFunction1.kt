/*
 * Turns a command into a boolean function: the first argument is evaluated as a path and the next
 * two as functions, and all three go to predicates.choose.
 */
package com.welredor.queryengine.interpreter

import tj.QJson

internal class CommandToFunction1(val interpreter: Interpreter<Any>) :
    Function3<Interpreter.Context2, String, List<QJson>, Function1<Any, Boolean>> {
    override operator fun invoke(context: Interpreter.Context2, cmd: String, args: List<QJson>): Function1<Any, Boolean> {
        // Missing arguments are filled up to three
        val args2 = interpreter.resolveArgs(args, 3, Interpreter.ArgMode.LAZY)
        // If resolveArgs returns any count other than three, this throws IllegalArgumentException,
        // so the indexing below cannot go out of range.
        require(args2.size == 3)
        return interpreter.predicates.choose(
            interpreter.evalPath(context, args2[0]),
            interpreter.evalArg(context, args2[1]) as Function1<Any?, Boolean>,
            interpreter.evalArg(context, args2[2]) as Function1<Any?, Boolean>,
        )
    }
}
