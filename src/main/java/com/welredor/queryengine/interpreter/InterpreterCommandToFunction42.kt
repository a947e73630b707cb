/*
 * Routes a two-argument command to predicates.b0, with the first argument resolved against the
 * context and the second evaluated to a Number.
 */
package com.welredor.queryengine.interpreter

import tj.QJson

internal class InterpreterCommandToFunction42<A>(private val interpreter: Interpreter<A>) :
    (Interpreter.Context, String, List<QJson>) -> Any? {
    override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): Any? {
        require(args.size == 2)
        // An evaluated Int or Double both pass the Number cast; a non-numeric result throws
        // ClassCastException.
        return interpreter.predicates.b0(
            Interpreter.resolve(context, args[0]),
            interpreter.eval(context, args[1]) as Number
        )
    }
}
