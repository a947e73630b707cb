/*
 * Produces predicates.X for two arguments: the first is resolved against the context, and the
 * second is evaluated and must be a Number.
 */
package com.welredor.queryengine.interpreter

import tj.QJson

internal class InterpreterCommandToFunction40<A>(private val interpreter: Interpreter<A>) :
    (Interpreter.Context, String, List<QJson>) -> Any? {
    override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): Any? {
        // A wrong argument count fails here with IllegalArgumentException, before any resolution
        // happens.
        require(args.size == 2)
        return interpreter.predicates.X(
            Interpreter.resolve(context, args[0]),
            interpreter.eval(context, args[1]) as Number
        )
    }
}
