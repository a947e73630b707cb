/*
 * Builds a maximum-tracking query from four arguments resolved in EVALUATED mode: an event name,
 * an event predicate, a state path and a mapping function. These become an IncrementOperation,
 * reduced by a MaxReducer, inside a NumberMapOperator.
 */
package com.welredor.queryengine.interpreter

import tj.QJson
import values.Value
import app.crdt.query.GeneralQuery
import app.crdt.query.IncrementOperation
import app.crdt.query.MaxReducer
import app.crdt.query.NumberMapOperator

internal class CommandToFunction18(val interpreter: Interpreter<Any>) :
    Function3<Interpreter.Context2, String, List<QJson>, GeneralQuery<Any?, Any?>> {
    override operator fun invoke(context: Interpreter.Context2, cmd: String, args: List<QJson>): GeneralQuery<Any?, Any?> {
        val a = interpreter.resolveArgs(args, 4, Interpreter.ArgMode.EVALUATED)
        require(a.size == 4)
        val queries = interpreter.queries
        val eventName = interpreter.evalString(context, a[0])
        val eventPredicate = interpreter.evalArg(context, a[1]) as Function1<Value<Any?>, Boolean>
        val statePath = interpreter.evalPath(context, a[2])
        val combine = interpreter.evalArg(context, a[3]) as Function1<Any?, Boolean>
        // The maximum starts at negative infinity
        return NumberMapOperator(
            MaxReducer(Double.NEGATIVE_INFINITY) as app.crdt.query.Monoid<Any?>,
            IncrementOperation(queries, eventName, eventPredicate, statePath) as app.crdt.query.StateQuery<Any?, Any?>,
            combine as (Number) -> Any?,
        )
    }
}
