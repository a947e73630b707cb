/*
 * Combines two evaluated sub-queries into a PairOperation whose state holds both results side by
 * side. A PairSumMonoid merges the pairs, starting from the pair of the sub-queries' identities. A
 * QueryPairOperation produces the paired state, with each sub-query reused as its own fallback.
 */
package com.welredor.queryengine.interpreter

import tj.QJson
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
        // Any argument count other than two throws IllegalArgumentException.
        require(args.size == 2)

        val queries = interpreter.queries
        val query1 = interpreter.evaluate(context, args[0]) as Query<Any?, Any?>
        val query2 = interpreter.evaluate(context, args[1]) as Query<Any?, Any?>

        return PairOperation(
            monoid = PairSumMonoid(
                identity = Pair(query1.monoid.identity, query2.monoid.identity),
                firstOperand = query1,
                secondOperand = query2,
            ),
            stateQuery = QueryPairOperation(
                queries = queries,
                firstOperand = query1,
                secondOperand = query2,
                firstFallback = query1,
                secondFallback = query2,
            ),
            query1 = query1,
            query2 = query2,
        )
    }
}
