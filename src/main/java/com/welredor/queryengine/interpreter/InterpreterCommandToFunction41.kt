/*
 * Builds predicates.c0 from the first argument resolved in the context and the second argument
 * evaluated and cast to Number.
 */
package com.welredor.queryengine.interpreter

import tj.QJson

internal class InterpreterCommandToFunction41<A>(private val interpreter: Interpreter<A>) :
    (Interpreter.Context, String, List<QJson>) -> Any? {
    override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): Any? {
        require(args.size == 2)
        // Named arguments select the same resolve and eval overloads as the positional calls used
        // by the neighbouring commands.
        return interpreter.predicates.c0(
            Interpreter.resolve(context = context, json = args[0]),
            interpreter.eval(context = context, json = args[1]) as Number
        )
    }
}
