/*
 * Builds an equality predicate that compares the value at a resolved path with a literal JSON
 * primitive, using the interpreter's shared predicates.
 */
package com.welredor.queryengine.interpreter

import tj.QJson
import tj.QJson.QJsonPrimitive

internal class CommandToFunction28(
    val interpreter: Interpreter<Any?>,
) : Function3<Interpreter.Context2, String, List<QJson>, (Any?) -> Boolean> {
    override fun invoke(
        context: Interpreter.Context2,
        commandName: String,
        args: List<QJson>,
    ): (Any?) -> Boolean {
        require(args.size == 2)

        val path = interpreter.resolveList(context, args[0])
        // The second argument is cast, not evaluated, so it must be a literal primitive; any other
        // JSON node throws ClassCastException.
        val expected = args[1] as QJsonPrimitive

        return interpreter.predicates.equalTo(path, expected)
    }
}
