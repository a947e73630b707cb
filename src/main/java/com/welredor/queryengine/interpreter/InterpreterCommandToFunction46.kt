/*
 * Takes no arguments and returns the predicate built by Predicates.k for the interpreter's type
 * parameter.
 */
package com.welredor.queryengine.interpreter

import com.welredor.queryengine.queries.Predicates
import tj.QJson

internal class InterpreterCommandToFunction46<A>(private val interpreter: Interpreter<A>) :
    (Interpreter.Context, String, List<QJson>) -> Any? {
    override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): Any? {
        // Supplying even one argument throws IllegalArgumentException, so this command accepts
        // only an empty argument list.
        require(args.isEmpty())
        return Predicates.k<A>()
    }
}
