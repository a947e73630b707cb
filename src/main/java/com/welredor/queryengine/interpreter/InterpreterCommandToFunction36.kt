/*
 * Combines an evaluated second argument with a resolved first argument in predicates.h0, which
 * takes them in reversed order.
 */
package com.welredor.queryengine.interpreter

import tj.QJson

internal class InterpreterCommandToFunction36<A>(private val interpreter: Interpreter<A>) :
    (Interpreter.Context, String, List<QJson>) -> Any? {
    override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): Any? {
        require(args.size == 2)
        // Storing the resolved value first means the first argument is handled before the second
        // is evaluated, even though h0 receives the two in swapped positions.
        val resolved = Interpreter.resolve(context, args[0])
        return interpreter.predicates.h0(Interpreter.evaluate(interpreter, context, args[1]), resolved)
    }
}
