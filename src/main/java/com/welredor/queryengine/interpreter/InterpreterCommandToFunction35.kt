/*
 * Evaluates only the first argument through Interpreter.evaluate and returns whatever predicates.K
 * builds from it.
 */
package com.welredor.queryengine.interpreter

import tj.QJson

internal class InterpreterCommandToFunction35<A>(private val interpreter: Interpreter<A>) :
    (Interpreter.Context, String, List<QJson>) -> Any? {
    override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): Any? {
        // There is no count check here: an empty list throws IndexOutOfBoundsException, and any
        // arguments after the first are ignored.
        return interpreter.predicates.K(Interpreter.evaluate(interpreter, context, args[0]))
    }
}
