/*
 * Feeds predicates.i0 the evaluated second argument together with the first argument resolved
 * against the context.
 */
package com.welredor.queryengine.interpreter

import tj.QJson

internal class InterpreterCommandToFunction43<A>(private val interpreter: Interpreter<A>) :
    (Interpreter.Context, String, List<QJson>) -> Any? {
    override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): Any? {
        require(args.size == 2)
        // The first argument is resolved before the second is evaluated, which fixes the order of
        // any side effects or errors even though i0 takes them reversed.
        val resolved = Interpreter.resolve(context = context, json = args[0])
        return interpreter.predicates.i0(
            Interpreter.evaluate(interpreter, context, args[1]),
            resolved
        )
    }
}
