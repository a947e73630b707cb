/*
 * Adapts a Predicates receiver into a two-argument function value, so allPredicates can be passed
 * wherever such a function is expected.
 */
package com.welredor.queryengine.interpreter

import com.welredor.queryengine.queries.Predicates
import app.crdt.query.PropertyIdentifier
import values.Value

// Reference to Predicates.allPredicates bound to the given receiver.
internal class AllPredicatesReference(
    private val receiver: Predicates,
) : (PropertyIdentifier, List<(Any?) -> Boolean>) -> (Value<Any>) -> Boolean {
    override fun invoke(
        p1: PropertyIdentifier,
        p2: List<(Any?) -> Boolean>,
    ): (Value<Any>) -> Boolean {
        // Both arguments are forwarded as given, and the receiver's returned value predicate is
        // handed straight back.
        return receiver.allPredicates(
            p1,
            p2,
        )
    }
}
