package com.welredor.queryengine.interpreter

import com.google.android.gms.internal.ads.j10
import tj.QJson
import ae.ConsentStateQuery
import app.crdt.query.ConsentFlagQuery
import app.crdt.query.GeneralQuery

internal class CommandToFunction19(val interpreter: Interpreter<Any>) :
    Function3<Interpreter.Context2, String, List<QJson>, GeneralQuery<Unit, Any>> {
    override operator fun invoke(context: Interpreter.Context2, cmd: String, args: List<QJson>): GeneralQuery<Unit, Any> {
        // Exactly one argument, which must evaluate to a String. Any other value fails the cast.
        require(args.size == 1)
        val queries = interpreter.queries
        val segmentId = interpreter.evalArg(context, args[0]) as String
        return ConsentFlagQuery(j10(Unit), ConsentStateQuery(), queries, segmentId)
    }
}
