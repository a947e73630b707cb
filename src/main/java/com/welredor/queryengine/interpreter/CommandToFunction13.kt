/*
 * Builds a counter query from three arguments resolved in EVALUATED mode: an event name, an event
 * predicate and a mapper. The counting goes to a CounterOperation bound to the interpreter's
 * queries, and a LongOperation combines it with a LongMonoid and the mapper.
 */
package com.welredor.queryengine.interpreter

import tj.QJson
import values.Value
import monoid.LongMonoid
import app.crdt.query.CounterOperation
import app.crdt.query.GeneralQuery
import app.crdt.query.LongOperation

internal class CommandToFunction13(val interpreter: Interpreter<Any>) :
    Function3<Interpreter.Context2, String, List<QJson>, GeneralQuery<Long, Any?>> {
    override operator fun invoke(context: Interpreter.Context2, cmd: String, args: List<QJson>): GeneralQuery<Long, Any?> {
        val a = interpreter.resolveArgs(args, 3, Interpreter.ArgMode.EVALUATED)
        require(a.size == 3)
        val queries = interpreter.queries
        val eventName = interpreter.evalString(context, a[0])
        // These generic casts are unchecked: a value that is not a function fails with
        // ClassCastException, but a function with other parameter types fails only when it is
        // called.
        val eventPredicate = interpreter.evalArg(context, a[1]) as Function1<Value<Any?>, Boolean>
        val mapper = interpreter.evalArg(context, a[2]) as Function1<Long, Any>
        // The state starts at 0L
        return LongOperation(
            LongMonoid(0L),
            CounterOperation(queries, eventName, eventPredicate),
            mapper,
        )
    }
}
