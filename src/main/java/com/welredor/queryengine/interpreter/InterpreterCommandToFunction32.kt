/*
 * Hands predicates.W two values: the first argument resolved against the context, and the second
 * argument evaluated and cast to Number.
 */
package com.welredor.queryengine.interpreter

import tj.QJson

internal class InterpreterCommandToFunction32<A>(private val interpreter: Interpreter<A>) :
    (Interpreter.Context, String, List<QJson>) -> Any? {
    override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): Any? {
        // Any count other than two throws IllegalArgumentException before either argument is
        // resolved or evaluated.
        require(args.size == 2)
        val predicate = interpreter.predicates.W(
            Interpreter.resolve(context, args[0]),
            interpreter.eval(context, args[1]) as Number
        )
        return predicate
    }
}
