/*
 * Builds a consent flag query for one segment id, pairing a UnitMonoid and a UnitStateQuery with
 * the interpreter's queries; its state type is Unit.
 */
package com.welredor.queryengine.interpreter

import tj.QJson
import app.crdt.query.UnitMonoid
import app.crdt.support.UnitStateQuery
import app.crdt.query.ConsentFlagQuery
import app.crdt.query.GeneralQuery

internal class CommandToFunction19(val interpreter: Interpreter<Any>) :
    Function3<Interpreter.Context2, String, List<QJson>, GeneralQuery<Unit, Any?>> {
    override operator fun invoke(context: Interpreter.Context2, cmd: String, args: List<QJson>): GeneralQuery<Unit, Any?> {
        require(args.size == 1)
        val queries = interpreter.queries
        // The argument must evaluate to a non-null String, or this cast throws.
        val segmentId = interpreter.evalArg(context, args[0]) as String
        return ConsentFlagQuery(UnitMonoid(Unit), UnitStateQuery(), queries, segmentId)
    }
}
