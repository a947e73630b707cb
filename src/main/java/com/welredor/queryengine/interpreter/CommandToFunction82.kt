/*
 * Builds a map-size query from a four-argument command. The first argument is read as a string
 * event type id. The other three are evaluated by the interpreter into a session predicate, a key
 * selector and a session count threshold. These feed a SessionCountQuery, which is wrapped in a
 * MapSizeQuery whose merge monoid starts from an empty map.
 */
package com.welredor.queryengine.interpreter

import com.welredor.queryengine.queries.PropertyObjectPredicate
import tj.QJson
import app.crdt.query.GeneralQuery
import app.crdt.query.MapMergeMonoid
import app.crdt.query.MapSizeQuery
import app.crdt.query.SessionCountQuery

internal class CommandToFunction82(private val interpreter: Interpreter<Any>) :
    Function3<Interpreter.Context2, String, List<QJson>, GeneralQuery<Map<String, Number>, Any?>> {
    override fun invoke(
        p1: Interpreter.Context2,
        p2: String,
        p3: List<QJson>,
    ): GeneralQuery<Map<String, Number>, Any?> {
        // Any other argument count throws IllegalArgumentException before any argument is
        // evaluated.
        require(p3.size == 4)
        val eventTypeId = interpreter.stringArg(
            context = p1,
            arg = p3[0],
        )
        val sessionPredicate = interpreter.eval(
            context = p1,
            json = p3[1],
        ) as PropertyObjectPredicate<Any>
        val keySelector = interpreter.eval(
            context = p1,
            json = p3[2],
        ) as (Number) -> Any
        val sessionCountThreshold = interpreter.eval(
            context = p1,
            json = p3[3],
        ) as Number
        // The key selector is recast to take Int; function-type casts are checked only as
        // Function1 at runtime, so a lambda with the wrong parameter type fails only when it is
        // called.
        return MapSizeQuery(
            monoid = MapMergeMonoid(mapOf()),
            stateQuery = SessionCountQuery(
                queries = interpreter.queries,
                sessionKey = eventTypeId,
                filter = sessionPredicate,
                limit = sessionCountThreshold,
            ),
            sizeSelector = keySelector as (Int) -> Number,
        )
    }
}
