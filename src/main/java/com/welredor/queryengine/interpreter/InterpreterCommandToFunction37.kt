/*
 * Passes predicates.U the first argument resolved in the context, with the second argument left as
 * its raw JSON primitive.
 */
package com.welredor.queryengine.interpreter

import tj.QJson

internal class InterpreterCommandToFunction37<A>(private val interpreter: Interpreter<A>) :
    (Interpreter.Context, String, List<QJson>) -> Any? {
    override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): Any? {
        require(args.size == 2)
        // The second argument is never evaluated, so it must be a literal primitive in the query.
        // Anything else throws ClassCastException.
        return interpreter.predicates.U(Interpreter.resolve(context, args[0]), args[1] as QJson.QJsonPrimitive)
    }
}
