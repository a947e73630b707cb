/*
 * Builds a greater-than predicate that compares the number at a resolved path with an evaluated
 * threshold, using the interpreter's shared predicates.
 */
package com.welredor.queryengine.interpreter

import tj.QJson

internal class CommandToFunction31(
    val interpreter: Interpreter<Any?>,
) : Function3<Interpreter.Context2, String, List<QJson>, (Any?) -> Boolean> {
    override fun invoke(
        context: Interpreter.Context2,
        commandName: String,
        args: List<QJson>,
    ): (Any?) -> Boolean {
        require(args.size == 2)

        val path = interpreter.resolveList(context, args[0])
        // Unlike the equality commands, the threshold is evaluated, so an expression that yields
        // any Number is accepted.
        val threshold = interpreter.evaluate(context, args[1]) as Number

        return interpreter.predicates.greaterThan(path, threshold)
    }
}
