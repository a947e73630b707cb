/*
 * Builds a flag check query from exactly four arguments: a provider id, a segment id, the expected
 * flag and a query id. These are combined with a UnitMonoid, a UnitStateQuery and the
 * interpreter's queries into a FlagCheckOperation.
 */
package com.welredor.queryengine.interpreter

import app.crdt.support.UnitStateQuery
import tj.QJson
import app.crdt.query.FlagCheckOperation
import app.crdt.query.GeneralQuery
import app.crdt.query.UnitMonoid

internal class CommandToFunction20(val interpreter: Interpreter<Any>) :
    Function3<Interpreter.Context2, String, List<QJson>, GeneralQuery<Unit, Any?>> {
    override operator fun invoke(context: Interpreter.Context2, cmd: String, args: List<QJson>): GeneralQuery<Unit, Any?> {
        // No defaults are applied, so a missing argument fails here rather than during evaluation.
        require(args.size == 4)
        val queries = interpreter.queries
        val providerId = interpreter.evalArg(context, args[0]) as String
        val segmentId = interpreter.evalArg(context, args[1]) as String
        // flag must evaluate to a non-null Boolean; a String such as "true" fails this cast.
        val flag = interpreter.evalArg(context, args[2]) as Boolean
        val queryId = interpreter.evalArg(context, args[3]) as String
        return FlagCheckOperation(
            UnitMonoid(Unit),
            UnitStateQuery(),
            queries,
            providerId,
            segmentId,
            flag,
            queryId,
        )
    }
}
