package com.obleno.common.macro

/** VAST error codes, sent in the [ERRORCODE] macro of error URLs. */
enum class VASTErrorCode(private val code: Int) {
    GENERAL_LINEAR_ERROR(400);

    fun toInt(): Int = code
}
