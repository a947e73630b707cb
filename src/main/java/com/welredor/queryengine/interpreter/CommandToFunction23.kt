/*
 * Wraps an evaluated inner query in tumbling time windows. The arguments are padded to three, with
 * a QLong of 100 as the fill value, then read as the inner query, a window size and an interval. A
 * TumblingWindowQuery built from them becomes the state query of a MapFoldOperation, and a
 * WindowMergeMonoid merges the per-window states.
 */
package com.welredor.queryengine.interpreter

import com.welredor.queryengine.queries.Queries
import tj.QJson
import tj.QJson.QJsonPrimitive
import app.crdt.query.MapFoldOperation
import app.crdt.query.GeneralQuery as Query
import app.crdt.query.TumblingWindowQuery
import app.crdt.query.WindowMergeMonoid

internal class CommandToFunction23(
    val interpreter: Interpreter<Any?>,
) : Function3<Interpreter.Context2, String, List<QJson>, Query<Queries.TimeWindowMonoidState<Any>, Any?>> {
    override fun invoke(
        context: Interpreter.Context2,
        commandName: String,
        args: List<QJson>,
    ): Query<Queries.TimeWindowMonoidState<Any>, Any?> {
        val paddedArgs = interpreter.padArgs(args, 3, QJsonPrimitive.QLong(100L))
        // Fails with IllegalArgumentException unless the padded list holds exactly three entries.
        require(paddedArgs.size == 3)
        val queries = interpreter.queries

        val query = interpreter.evaluate(context, paddedArgs[0]) as Query<Any, Any?>
        val windowSize = interpreter.evaluate(context, paddedArgs[1]) as Number
        val interval = interpreter.evaluate(context, paddedArgs[2]) as Number

        val windowCount = Math.ceil(windowSize.toDouble() / interval.toDouble())

        // The identity state starts at Long.MIN_VALUE with an empty map, so any real window
        // timestamp is greater than the identity's.
        val monoid = WindowMergeMonoid(
            Queries.TimeWindowMonoidState<Any>(Long.MIN_VALUE, mapOf()),
            query,
        )

        val baseQuery = query

        val otype = query

        // The window size fills both startTime and offset, and the interval, as a Double, fills
        // both bucketSize and bucketDuration.
        val tumblingWindowQuery = TumblingWindowQuery(
            innerQuery = query,
            queries = queries,
            startTime = windowSize,
            bucketSize = interval.toDouble(),
            offset = windowSize,
            bucketDuration = interval.toDouble(),
            valueQuery = otype,
        )

        val stateQuery = tumblingWindowQuery

        return MapFoldOperation(
            monoid = monoid,
            stateQuery = stateQuery,
            elementOperation = baseQuery,
        )
    }
}
