/*
 * Builds an equality predicate from a path and an evaluated value through predicates.equalsAny.
 */
package com.welredor.queryengine.interpreter

import tj.QJson

internal class CommandToFunction11(val interpreter: Interpreter<Any>) :
    Function3<Interpreter.Context2, String, List<QJson>, Function1<Any, Boolean>> {
    override operator fun invoke(context: Interpreter.Context2, cmd: String, args: List<QJson>): Function1<Any, Boolean> {
        // Any count other than two fails here with IllegalArgumentException, before either
        // argument is evaluated.
        require(args.size == 2)
        return interpreter.predicates.equalsAny(interpreter.evalPath(context, args[0]), interpreter.evalValue(context, args[1]))
    }
}
