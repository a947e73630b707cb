/*
 * Builds a predicate over Value inputs by handing the arguments to interpreter.buildPredicate,
 * with predicates.anyPredicate as the combiner; the command name is not used.
 */
package com.welredor.queryengine.interpreter

import tj.QJson
import values.Value

internal class CommandToFunction10(val interpreter: Interpreter<Any>) :
    Function3<Interpreter.Context2, String, List<QJson>, Function1<Value<Any>, Boolean>> {
    override operator fun invoke(context: Interpreter.Context2, cmd: String, args: List<QJson>): Function1<Value<Any>, Boolean> =
        interpreter.buildPredicate(context, args, interpreter.predicates::anyPredicate)
}
