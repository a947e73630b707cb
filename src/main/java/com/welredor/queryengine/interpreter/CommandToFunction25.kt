package com.welredor.queryengine.interpreter

import tj.QJson
import kotlin.jvm.functions.Function3
import operators.PairOperation
import app.crdt.query.PairSumMonoid
import app.crdt.query.GeneralQuery as Query
import app.crdt.query.QueryPairOperation

internal class CommandToFunction25(
    val interpreter: Interpreter<Any?>,
) : Function3<Interpreter.Context2, String, List<QJson>, Query<Pair<Any?, Any?>, Any?>> {
    override fun invoke(
        context: Interpreter.Context2,
        commandName: String,
        args: List<QJson>,
    ): Query<Pair<Any?, Any?>, Any?> {
        // Exactly two sub-queries. The monoid, the state query and the operation all hold these
        // same two instances.
        require(args.size == 2)

        val queries = interpreter.queries
        val query1 = interpreter.evaluate(context, args[0]) as Query<Any?, Any?>
        val query2 = interpreter.evaluate(context, args[1]) as Query<Any?, Any?>

        return PairOperation(
            monoid = PairSumMonoid(
                zero = Pair(query1.monoid.zero(), query2.monoid.zero()),
                query1 = query1,
                query2 = query2,
            ),
            stateQuery = QueryPairOperation(
                queries = queries,
                query1 = query1,
                query2 = query2,
                query1Operator = query1,
                query2Operator = query2,
            ),
            query1 = query1,
            query2 = query2,
        )
    }
}
