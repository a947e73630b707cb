/*
 * Builds a numeric query that sums differences. The arguments are padded to four with the
 * number-mapper default, then read as an event key, an exclusion predicate, a property path and a
 * final mapper. DifferenceOperation produces the state from the key, predicate and path,
 * DoubleSumMonoid adds results from 0.0, and the mapper turns the sum into the output.
 */
package com.welredor.queryengine.interpreter

import com.welredor.queryengine.PropertyObject
import tj.QJson
import app.crdt.query.DifferenceOperation
import app.crdt.query.DoubleSumMonoid
import app.crdt.query.NumberOperation
import app.crdt.query.GeneralQuery as Query

internal class CommandToFunction27(
    val interpreter: Interpreter<Any?>,
) : Function3<Interpreter.Context2, String, List<QJson>, Query<Number, Any?>> {
    override fun invoke(
        context: Interpreter.Context2,
        commandName: String,
        args: List<QJson>,
    ): Query<Number, Any?> {
        // A call with only three arguments gets Interpreter.DefaultArgs.NUMBER_MAPPER as its
        // fourth, so the mapper may be omitted.
        val paddedArgs = interpreter.padArgs(args, 4, Interpreter.DefaultArgs.NUMBER_MAPPER)
        require(paddedArgs.size == 4)

        val queries = interpreter.queries

        val impressionEvent = interpreter.resolveString(context, paddedArgs[0])
        // The predicate is typed over nullable property objects here, but is passed below as a
        // predicate over Value.
        val exclude = interpreter.evaluate(context, paddedArgs[1]) as (PropertyObject<Any?>?) -> Boolean
        val include = interpreter.resolveList(context, paddedArgs[2])
        val fullQuery = interpreter.evaluate(context, paddedArgs[3]) as (Number) -> Any?

        return NumberOperation(
            transform = fullQuery as (Number) -> Any,
            monoid = DoubleSumMonoid(0.0),
            stateQuery = DifferenceOperation(
                queries = queries,
                key = impressionEvent,
                predicate = exclude as (values.Value<Any?>) -> Boolean,
                path = include,
            ),
        )
    }
}
