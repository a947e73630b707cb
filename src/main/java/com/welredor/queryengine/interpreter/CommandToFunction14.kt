/*
 * Wraps an existing query so that its results are gathered into a list capped by a count. The
 * query and the count feed a ListFoldQuery built from a ListTakeMonoid and a
 * ScaledCountLimitQuery.
 */
package com.welredor.queryengine.interpreter

import tj.QJson
import app.crdt.query.GeneralQuery
import app.crdt.query.ListFoldQuery
import app.crdt.query.ListTakeMonoid
import app.crdt.query.ScaledCountLimitQuery

internal class CommandToFunction14(val interpreter: Interpreter<Any>) :
    Function3<Interpreter.Context2, String, List<QJson>, GeneralQuery<List<Any>, Any?>> {
    override operator fun invoke(context: Interpreter.Context2, cmd: String, args: List<QJson>): GeneralQuery<List<Any>, Any?> {
        // No defaults are filled in, so exactly three arguments must be given.
        require(args.size == 3)
        val queries = interpreter.queries
        val query = interpreter.evalArg(context, args[0]) as GeneralQuery<Any, Any?>
        // The second argument is evaluated but its value is not used
        interpreter.evalString(context, args[1])
        // A null or non-Number count fails this cast; the same count goes to both the monoid and
        // the limit query.
        val count = interpreter.evalArg(context, args[2]) as Number
        return ListFoldQuery(
            ListTakeMonoid(count, emptyList<Any>()),
            ScaledCountLimitQuery(query, queries, -1, count, query),
            query,
        )
    }
}
