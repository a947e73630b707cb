/*
 * Pairs two evaluated sub-queries with a function over numbers into a BinaryPairOperation. A
 * PairSumMonoidAlt merges the paired states, starting from the pair of both sub-queries'
 * identities. A QueryPairFallbackOperation builds the paired state, with each query reused as its
 * own fallback. The third argument becomes the operation's transform.
 */
package com.welredor.queryengine.interpreter

import tj.QJson
import app.crdt.query.BinaryPairOperation
import app.crdt.query.PairSumMonoidAlt
import app.crdt.query.GeneralQuery as Query
import app.crdt.query.QueryPairFallbackOperation

internal class CommandToFunction26(
    val interpreter: Interpreter<Any?>,
) : Function3<
        Interpreter.Context2,
        String,
        List<
            QJson,
            >,
        Query<
            Pair<Any?, Any?>,
            Any?,
            >,
        > {
    override fun invoke(
        context: Interpreter.Context2,
        commandName: String,
        args: List<QJson>,
    ): Query<Pair<Any?, Any?>, Any?> {
        // Three arguments are required: two queries followed by a function.
        require(args.size == 3)
        val queries = interpreter.queries

        val query1 = interpreter.evaluate(context, args[0]) as Query<Any?, Any?>
        val query2 = interpreter.evaluate(context, args[1]) as Query<Any?, Any?>
        // The third argument must evaluate to a one-argument function; it is applied to numbers,
        // not to the pair itself.
        val binaryFn = interpreter.evaluate(context, args[2]) as (Number) -> Any?

        return BinaryPairOperation(
            monoid = PairSumMonoidAlt(
                identity = Pair(query1.monoid.identity, query2.monoid.identity),
                firstOperand = query1,
                secondOperand = query2,
            ),
            stateQuery = QueryPairFallbackOperation(
                queries = queries,
                firstOperand = query1,
                secondOperand = query2,
                firstFallback = query1,
                secondFallback = query2,
            ),
            transform = binaryFn,
            firstOperand = query1,
            secondOperand = query2,
        )
    }
}
