/*
 * Wraps the query given as the single argument with queries.sessionQuery, which gives a query
 * whose state is a SessionViewQueryState.
 */
package com.welredor.queryengine.interpreter

import tj.QJson
import app.crdt.query.GeneralQuery
import com.welredor.queryengine.queries.Queries

internal class CommandToFunction16(val interpreter: Interpreter<Any>) :
    Function3<Interpreter.Context2, String, List<QJson>, GeneralQuery<Queries.SessionViewQueryState<Any>, Any?>> {
    override operator fun invoke(
        context: Interpreter.Context2,
        cmd: String,
        args: List<QJson>,
    ): GeneralQuery<Queries.SessionViewQueryState<Any>, Any?> {
        // Any count other than one throws IllegalArgumentException, and the argument must evaluate
        // to a GeneralQuery or the cast fails.
        require(args.size == 1)
        return interpreter.queries.sessionQuery(interpreter.evalArg(context, args[0]) as GeneralQuery<Any, Any?>)
    }
}
