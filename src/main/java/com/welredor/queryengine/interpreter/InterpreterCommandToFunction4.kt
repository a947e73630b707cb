/*
 * Normalises the arguments to four with convertArgs in LIST mode. It then passes predicates.w two
 * resolved values followed by two evaluated functions.
 */
package com.welredor.queryengine.interpreter

import tj.QJson

internal class InterpreterCommandToFunction4<A>(private val interpreter: Interpreter<A>) :
    (Interpreter.Context, String, List<QJson>) -> Any? {
    override fun invoke(context: Interpreter.Context, name: String, args: List<QJson>): Any? {
        val converted = Interpreter.convertArgs(interpreter, args, 4, Interpreter.ArgMode.LIST)
        // The arguments are checked after conversion, so the four-item rule applies to the
        // converted list rather than the raw one.
        require(converted.size == 4)
        // Generic types are erased on the JVM, so the function casts only confirm a one-argument
        // function; a wrong parameter type fails later, when w invokes it.
        return interpreter.predicates.w(
            Interpreter.resolve(context, converted[0]),
            Interpreter.resolve(context, converted[1]),
            interpreter.eval(context, converted[2]) as (Double) -> Any,
            interpreter.eval(context, converted[3]) as (Any?) -> Boolean
        )
    }
}
