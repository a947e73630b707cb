/*
 * Evaluates the single argument, casts it to Double and returns the result of predicates.E built
 * from that value.
 */
package com.welredor.queryengine.interpreter

import tj.QJson

internal class InterpreterCommandToFunction48<A>(private val interpreter: Interpreter<A>) :
    (Interpreter.Context, String, List<QJson>) -> Any? {
    override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): Any? {
        require(args.size == 1)
        // The cast requires a boxed Double: an argument that evaluates to Int 3 throws
        // ClassCastException, while 3.0 passes.
        return interpreter.predicates.E(interpreter.eval(context, args[0]) as Double)
    }
}
