/*
 * Turns a model id string and an evaluated function into a LogisticScoreOperator. The reducer and
 * updater are unit placeholders cast to the Any?-typed interfaces the operator expects, so only
 * the key and transform vary between commands.
 */
package com.welredor.queryengine.interpreter

import tj.QJson
import app.crdt.query.UnitMonoid
import app.crdt.support.UnitStateQuery
import app.crdt.query.LogisticScoreOperator
import app.crdt.query.GeneralQuery as Query

internal class CommandToFunction22(
    val interpreter: Interpreter<Any?>,
) : Function3<Interpreter.Context2, String, List<QJson>, Query<Any?, Any?>> {
    override fun invoke(
        context: Interpreter.Context2,
        commandName: String,
        args: List<QJson>,
    ): Query<Any?, Any?> {
        // Exactly two arguments are required; otherwise require throws IllegalArgumentException.
        require(args.size == 2)
        val queries = interpreter.queries

        val modelId = interpreter.evaluate(context, args[0]) as String
        // The second argument must evaluate to a one-argument function; it is handed on below as
        // the operator's transform, typed to take a non-null Double.
        val labelPredicate = interpreter.evaluate(context, args[1]) as (Double?) -> Boolean

        return LogisticScoreOperator(
            reducer = UnitMonoid(Unit) as app.crdt.query.Monoid<Any?>,
            updater = UnitStateQuery() as app.crdt.query.StateQuery<Any?, Any?>,
            transform = labelPredicate as (Double) -> Any,
            queries = queries,
            key = modelId,
        )
    }
}
