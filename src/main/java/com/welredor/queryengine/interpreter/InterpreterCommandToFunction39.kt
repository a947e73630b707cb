/*
 * Serves a two-argument command through predicates.Y: the first argument is resolved in the
 * context, and the second is evaluated to a Number.
 */
package com.welredor.queryengine.interpreter

import tj.QJson

internal class InterpreterCommandToFunction39<A>(private val interpreter: Interpreter<A>) :
    (Interpreter.Context, String, List<QJson>) -> Any? {
    override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): Any? {
        // Exactly two arguments are accepted; one or three throw IllegalArgumentException.
        require(args.size == 2)
        return interpreter.predicates.Y(
            Interpreter.resolve(context, args[0]),
            interpreter.eval(context, args[1]) as Number
        )
    }
}
