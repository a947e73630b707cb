package com.welredor.queryengine.state

/** An optional value: e_2 holds one, d_2.a holds none. */
sealed class a_2<out T> {
    abstract fun value(): T?

    data class e_2<out T>(val v: T) : a_2<T>() {
        override fun value(): T = v
    }

    object d_2 : a_2<Nothing>() {
        @JvmField
        val a: a_2<Nothing> = this

        override fun value(): Nothing? = null

        override fun toString(): String = "None"
    }
}
