/*
 * Builds an equality predicate over Value inputs by passing an evaluated path and value to
 * predicates.equalsValue.
 */
package com.welredor.queryengine.interpreter

import tj.QJson
import values.Value

internal class CommandToFunction12(val interpreter: Interpreter<Any>) :
    Function3<Interpreter.Context2, String, List<QJson>, Function1<Value<Any>, Boolean>> {
    override operator fun invoke(context: Interpreter.Context2, cmd: String, args: List<QJson>): Function1<Value<Any>, Boolean> {
        // No defaults are filled in here, unlike the commands that call resolveArgs, so exactly
        // two arguments must be given.
        require(args.size == 2)
        return interpreter.predicates.equalsValue(interpreter.evalPath(context, args[0]), interpreter.evalValue(context, args[1]))
    }
}
