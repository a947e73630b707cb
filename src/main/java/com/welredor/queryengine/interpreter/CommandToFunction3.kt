/*
 * Builds a predicate that combines values from two resolved paths. The arguments are padded to
 * four with the predicate default, and the last two are evaluated into a mapping function over
 * Double and a Boolean test. All four are passed to combinePredicates.
 */
package com.welredor.queryengine.interpreter

import tj.QJson
import values.Value

internal class CommandToFunction3(
    val interpreter: Interpreter<Any?>,
) : Function3<Interpreter.Context2, String, List<QJson>, (Value<Any?>) -> Any?> {
    override fun invoke(
        context: Interpreter.Context2,
        commandName: String,
        args: List<QJson>,
    ): (Value<Any?>) -> Any? {
        // When fewer than four arguments are given, Interpreter.DefaultArgs.PREDICATE is used as
        // the fill value.
        val paddedArgs = interpreter.padArgs(args, 4, Interpreter.DefaultArgs.PREDICATE)
        require(paddedArgs.size == 4)

        val path1 = interpreter.resolveList(context, paddedArgs[0])
        val path2 = interpreter.resolveList(context, paddedArgs[1])
        // This argument must evaluate to a one-argument function.
        val mapEither = interpreter.evaluate(context, paddedArgs[2]) as (Double) -> Any?
        val mapLeft = interpreter.evaluate(context, paddedArgs[3]) as (Any?) -> Boolean

        return interpreter.predicates.combinePredicates<Any?, Any?>(path1, path2, mapEither, mapLeft)
    }
}
