/*
 * Turns a command's argument list into one value predicate by passing it to the interpreter's
 * predicateArgs, with a combiner that routes through Predicates.allPredicates.
 */
package com.welredor.queryengine.interpreter

import tj.QJson
import values.Value

internal class CommandToFunction9(private val interpreter: Interpreter<Any>) :
    Function3<Interpreter.Context2, String, List<QJson>, (Value<Any>) -> Boolean> {
    override fun invoke(
        p1: Interpreter.Context2,
        p2: String,
        p3: List<QJson>,
    ): (Value<Any>) -> Boolean {
        return interpreter.predicateArgs(
            p1,
            p3,
            AllPredicatesReference(
                interpreter.predicates,
            ),
        )
    }
}
