package com.welredor.queryengine.queries

import values.Value

/** A test of a value (an event, a property's value or a number). */
typealias Predicate<T> = (T?) -> Boolean

/** A test of an event, or of an item of a property's list. */
typealias PropertyObjectPredicate<T> = (Value<Any?>) -> Boolean
