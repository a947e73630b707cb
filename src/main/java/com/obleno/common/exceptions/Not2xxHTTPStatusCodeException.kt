package com.obleno.common.exceptions

/** An HTTP answer whose status is not 2xx. */
class Not2xxHTTPStatusCodeException(val httpStatusCode: Int) : Exception("HTTP status $httpStatusCode")
