/*
 * Joins two evaluated sub-queries into a BooleanPairAndOperation whose state is a pair. A
 * PairMonoid combines the two sides, starting from the pair of both sub-queries' own identities. A
 * PairMapOperation builds the paired state, with each sub-query also passed as its own fallback.
 */
package com.welredor.queryengine.interpreter

import tj.QJson
import app.crdt.query.BooleanPairAndOperation
import app.crdt.query.PairMapOperation
import app.crdt.query.PairMonoid
import app.crdt.query.GeneralQuery as Query

internal class CommandToFunction24(
    val interpreter: Interpreter<Any?>,
) : Function3<Interpreter.Context2, String, List<QJson>, Query<Pair<Any?, Any?>, Any?>> {
    override fun invoke(
        context: Interpreter.Context2,
        commandName: String,
        args: List<QJson>,
    ): Query<Pair<Any?, Any?>, Any?> {
        // Exactly two arguments are required, and each must evaluate to a query.
        require(args.size == 2)
        val queries = interpreter.queries

        val query1 = interpreter.evaluate(context, args[0]) as Query<Any?, Any?>
        val query2 = interpreter.evaluate(context, args[1]) as Query<Any?, Any?>

        return BooleanPairAndOperation(
            monoid = PairMonoid(
                identity = Pair(query1.monoid.identity, query2.monoid.identity),
                firstOperand = query1,
                secondOperand = query2,
            ),
            stateQuery = PairMapOperation(
                queries = queries,
                firstOperand = query1,
                secondOperand = query2,
                firstFallback = query1,
                secondFallback = query2,
            ),
            firstOperand = query1,
            secondOperand = query2,
        )
    }
}
