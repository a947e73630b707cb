/*
 * Pairs the first argument, resolved in the context, with the second argument, kept as an
 * unevaluated JSON primitive, and passes both to predicates.Q.
 */
package com.welredor.queryengine.interpreter

import tj.QJson

internal class InterpreterCommandToFunction44<A>(private val interpreter: Interpreter<A>) :
    (Interpreter.Context, String, List<QJson>) -> Any? {
    override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): Any? {
        require(args.size == 2)
        // The second argument must be a literal primitive, because any other kind of argument
        // throws ClassCastException at this cast.
        return interpreter.predicates.Q(
            Interpreter.resolve(context, args[0]),
            args[1] as QJson.QJsonPrimitive
        )
    }
}
