/*
 * Maps a two-argument command onto predicates.a0. The first argument is resolved against the
 * context, and the second is evaluated and cast to Number.
 */
package com.welredor.queryengine.interpreter

import tj.QJson

internal class InterpreterCommandToFunction34<A>(private val interpreter: Interpreter<A>) :
    (Interpreter.Context, String, List<QJson>) -> Any? {
    override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): Any? {
        require(args.size == 2)
        // The first argument is resolved before the second is evaluated, so a failure in
        // resolution stops the call before any evaluation runs.
        return interpreter.predicates.a0(
            Interpreter.resolve(context, args[0]),
            interpreter.eval(context, args[1]) as Number
        )
    }
}
