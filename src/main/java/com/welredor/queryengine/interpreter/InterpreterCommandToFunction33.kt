/*
 * Answers a two-argument command with predicates.Z, applied to the first argument resolved in the
 * context and the second evaluated as a Number.
 */
package com.welredor.queryengine.interpreter

import tj.QJson

internal class InterpreterCommandToFunction33<A>(private val interpreter: Interpreter<A>) :
    (Interpreter.Context, String, List<QJson>) -> Any? {
    override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): Any? {
        require(args.size == 2)
        // If the second argument evaluates to a value that is not a Number, such as a string, the
        // cast throws ClassCastException.
        return interpreter.predicates.Z(
            Interpreter.resolve(context, args[0]),
            interpreter.eval(context, args[1]) as Number
        )
    }
}
