/*
 * Turns a one-argument command into predicates.F, applied to that argument after it is evaluated
 * and cast to Double.
 */
package com.welredor.queryengine.interpreter

import tj.QJson

internal class InterpreterCommandToFunction49<A>(private val interpreter: Interpreter<A>) :
    (Interpreter.Context, String, List<QJson>) -> Any? {
    override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): Any? {
        require(args.size == 1)
        // An integer result is not widened to Double, so an argument that evaluates to 5 fails the
        // cast and 5.0 succeeds.
        return interpreter.predicates.F(interpreter.eval(context, args[0]) as Double)
    }
}
