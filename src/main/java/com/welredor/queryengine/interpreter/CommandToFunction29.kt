/*
 * Applies an evaluated mapper to an evaluated query's output. The query's own state query and
 * monoid are reused unchanged, so only the final transform differs from the source query.
 */
package com.welredor.queryengine.interpreter

import tj.QJson
import app.crdt.query.MappedOperator
import app.crdt.query.GeneralQuery as Query

internal class CommandToFunction29(
    val interpreter: Interpreter<Any?>,
) : Function3<Interpreter.Context2, String, List<QJson>, Query<Any?, Any?>> {
    override fun invoke(
        context: Interpreter.Context2,
        commandName: String,
        args: List<QJson>,
    ): Query<Any?, Any?> {
        require(args.size == 2)

        // The order is mapper first, then query; swapping them fails at the casts.
        val mapper = interpreter.evaluate(context, args[0]) as (Boolean) -> Any?
        val query = interpreter.evaluate(context, args[1]) as Query<Any?, Any?>

        // The mapper is typed to take a Boolean, so the source query's output is expected to be
        // Boolean.
        return MappedOperator(
            source = query,
            updater = query.stateQuery,
            reducer = query.monoid,
            transform = mapper as (Boolean) -> Any,
        )
    }
}
