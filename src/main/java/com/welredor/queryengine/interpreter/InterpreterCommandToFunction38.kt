/*
 * Sends predicates.g0 the first argument resolved against the context and the second argument
 * taken unevaluated as a JSON primitive.
 */
package com.welredor.queryengine.interpreter

import tj.QJson

internal class InterpreterCommandToFunction38<A>(private val interpreter: Interpreter<A>) :
    (Interpreter.Context, String, List<QJson>) -> Any? {
    override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): Any? {
        require(args.size == 2)
        // Because the cast is on the raw argument, an expression in second position is rejected
        // with ClassCastException rather than being computed.
        return interpreter.predicates.g0(Interpreter.resolve(context, args[0]), args[1] as QJson.QJsonPrimitive)
    }
}
