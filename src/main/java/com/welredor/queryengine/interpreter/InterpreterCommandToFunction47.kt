/*
 * Accepts an empty argument list only and returns Predicates.B for type A, without touching the
 * context.
 */
package com.welredor.queryengine.interpreter

import com.welredor.queryengine.queries.Predicates
import tj.QJson

internal class InterpreterCommandToFunction47<A>(private val interpreter: Interpreter<A>) :
    (Interpreter.Context, String, List<QJson>) -> Any? {
    override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): Any? {
        // Any argument at all fails this check with IllegalArgumentException.
        require(args.isEmpty())
        return Predicates.B<A>()
    }
}
