/*
 * Builds a windowed fold over an existing query from four arguments: the query, an unused string,
 * a window size and a downsampling target. These become an ItemFoldQuery that pairs a
 * WindowAggregator of that size with a ScaledCountLimitQuery.
 */
package com.welredor.queryengine.interpreter

import tj.QJson
import app.crdt.query.GeneralQuery
import app.crdt.query.ItemFoldQuery
import app.crdt.query.ScaledCountLimitQuery
import app.crdt.query.WindowAggregator

internal class CommandToFunction15(val interpreter: Interpreter<Any>) :
    Function3<Interpreter.Context2, String, List<QJson>, GeneralQuery<List<Any>, Any?>> {
    override operator fun invoke(context: Interpreter.Context2, cmd: String, args: List<QJson>): GeneralQuery<List<Any>, Any?> {
        // A missing fourth argument defaults to 1
        val a = interpreter.resolveArgs(args, 4, QJson.QJsonPrimitive.QLong(1L))
        require(a.size == 4)
        val queries = interpreter.queries
        val query = interpreter.evalArg(context, a[0]) as GeneralQuery<Any, Any?>
        // The second argument is evaluated but its value is not used
        interpreter.evalString(context, a[1])
        val size = interpreter.evalArg(context, a[2]) as Number
        val downsamplingTarget = interpreter.evalArg(context, a[3]) as Number
        // size is used both as the aggregator's window size and as the count handed to the limit
        // query.
        return ItemFoldQuery(
            WindowAggregator(size, emptyList<Any>()),
            ScaledCountLimitQuery(query, queries, downsamplingTarget, size, query),
            query,
        )
    }
}
