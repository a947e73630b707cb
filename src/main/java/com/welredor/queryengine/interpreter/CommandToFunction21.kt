/*
 * Builds a FlagCheckOperation from exactly four arguments. Each argument is evaluated in the given
 * context and cast to a provider string, a segment string, a forced Boolean and a label string.
 * These are paired with a unit monoid and a unit state query, so the returned query carries no
 * state beyond Unit.
 */
package com.welredor.queryengine.interpreter

import app.crdt.support.UnitStateQuery
import tj.QJson
import app.crdt.query.FlagCheckOperation
import app.crdt.query.GeneralQuery as Query
import app.crdt.query.UnitMonoid

internal class CommandToFunction21(
    val interpreter: Interpreter<Any?>,
) : Function3<Interpreter.Context2, String, List<QJson>, Query<Unit, Any?>> {
    override fun invoke(
        context: Interpreter.Context2,
        commandName: String,
        args: List<QJson>,
    ): Query<Unit, Any?> {
        // Any other argument count throws IllegalArgumentException before anything is evaluated.
        require(args.size == 4)

        val queries = interpreter.queries

        // Each cast throws ClassCastException if the evaluated value has another type, for example
        // a number where a string is expected.
        val providerId = interpreter.evaluate(context, args[0]) as String
        val segmentId = interpreter.evaluate(context, args[1]) as String
        val checkValue = interpreter.evaluate(context, args[2]) as Boolean
        val queryId = interpreter.evaluate(context, args[3]) as String

        return FlagCheckOperation(
            monoid = UnitMonoid(Unit),
            stateQuery = UnitStateQuery(),
            queries = queries,
            segment = providerId,
            key = segmentId,
            forced = checkValue,
            label = queryId,
        )
    }
}
