package com.welredor.queryengine.interpreter

import tj.QJson
import kotlin.jvm.functions.Function3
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
        // Three arguments: two sub-queries, then a function over numbers.
        require(args.size == 3)
        val queries = interpreter.queries

        // The pair's zero is built from the monoid zeros of both sub-queries.
        val query1 = interpreter.evaluate(context, args[0]) as Query<Any?, Any?>
        val query2 = interpreter.evaluate(context, args[1]) as Query<Any?, Any?>
        // Only Function1 is verified by this cast. A function expecting a parameter other than
        // Number fails when first called, not here.
        val binaryFn = interpreter.evaluate(context, args[2]) as (Number) -> Any?

        return BinaryPairOperation(
            monoid = PairSumMonoidAlt(
                zero = Pair(query1.monoid.zero(), query2.monoid.zero()),
                query1 = query1,
                query2 = query2,
            ),
            stateQuery = QueryPairFallbackOperation(
                queries = queries,
                query1 = query1,
                query2 = query2,
                query1Operator = query1,
                query2Operator = query2,
            ),
            binaryFunction = binaryFn,
            query1 = query1,
            query2 = query2,
        )
    }
}
