package com.ad.core.utils.phone

/** The result of an SDK task: its value or its failure. */
sealed class ResultIO<out T, out E> {
    data class Success<out T>(val success: T?) : ResultIO<T, Nothing>()
    data class Failure<out E>(val failure: E?) : ResultIO<Nothing, E>()
}
