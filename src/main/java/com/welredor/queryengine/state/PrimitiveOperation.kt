package com.welredor.queryengine.state

/**
 * How `count` primitive slots of a state join: a_2 adds them, b_2 keeps the larger.
 */
sealed class PrimitiveOperation {
    abstract val count: Int

    data class a_2(override val count: Int) : PrimitiveOperation()
    data class b_2(override val count: Int) : PrimitiveOperation()
}
