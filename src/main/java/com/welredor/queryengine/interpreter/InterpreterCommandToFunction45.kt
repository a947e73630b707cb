/*
 * Calls predicates.P with the second argument evaluated through Interpreter.evaluate and the first
 * argument resolved against the context, passed in that swapped order.
 */
package com.welredor.queryengine.interpreter

import tj.QJson

internal class InterpreterCommandToFunction45<A>(private val interpreter: Interpreter<A>) :
    (Interpreter.Context, String, List<QJson>) -> Any? {
    override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): Any? {
        require(args.size == 2)
        // Resolution of the first argument runs before evaluation of the second. Keeping this
        // local preserves that order if the call below is changed.
        val resolved = Interpreter.resolve(context, args[0])
        return interpreter.predicates.P(
            Interpreter.evaluate(
                interpreter = interpreter,
                context = context,
                json = args[1],
            ),
            resolved
        )
    }
}
