package com.ad.core.utils.phone

/** The result of an SDK task: its value or its failure (the other one is null). */
sealed class ResultIO<out T, out E> {
    open val success: T? get() = null
    open val failure: E? get() = null

    data class Success<out T>(override val success: T?) : ResultIO<T, Nothing>()
    data class Failure<out E>(override val failure: E?) : ResultIO<Nothing, E>()
}
