package com.welredor.queryengine

/** An event or an item of a property's list, read by path. */
typealias PropertyObject<P> = values.Value<P>
