/*
 * Runs one HTTP request off the main thread and passes the outcome as a ResultIO to a callback on
 * the main dispatcher. A URLDataTask holds the URL, method, headers, body and timeout for the
 * request. execute returns the body string and the response headers from Utils.synchronousApiCall,
 * while executeForApiResponse returns an ApiResponse from Utils.apiCall. Both store their
 * coroutine in job, so cancel reaches only the most recent launch. Thrown exceptions are mapped to
 * SDKError codes, mostly through failed, which logs each code before wrapping it.
 */
package com.ad.core.utils.phone

import api.ApiResponse
import com.obleno.common.SDKError
import com.obleno.common.SDKError.SDKErrorCode.BAD_DATA_FROM_REMOTE
import com.obleno.common.SDKError.SDKErrorCode.MALFORMED_URL
import com.obleno.common.SDKError.SDKErrorCode.REQUEST_CANCELED
import com.obleno.common.SDKError.SDKErrorCode.REQUEST_INTERRUPTED
import com.obleno.common.SDKError.SDKErrorCode.REQUEST_TIMEOUT
import com.obleno.common.SDKError.SDKErrorCode.RESPONSE_403_FORBIDDEN
import com.obleno.common.SDKError.SDKErrorCode.RESPONSE_HTTP_STATUS_CODE_NOT_HANDLED
import com.obleno.common.SDKError.SDKErrorCode.UNKNOWN_HOST
import com.obleno.common.Utils
import com.obleno.common.exceptions.Not2xxHTTPStatusCodeException
import com.obleno.common.log.LogType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import java.io.IOException
import java.io.InterruptedIOException
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

/**
 * The timeout is handed unchanged to Utils, and a null value is passed through as-is.
 */
class URLDataTask @JvmOverloads constructor(
    val urlString: String,
    val httpMethod: Utils.HttpMethodEnum = Utils.HttpMethodEnum.GET,
    val headers: Map<String, String>? = null,
    val body: ByteArray? = null,
    val timeout: Int? = 60000
) {

    /**
     * Each execute call overwrites this field, so an earlier launch on the same task can no longer
     * be cancelled through it.
     */
    private var job: Job? = null

    /**
     * Cancelling makes the pending withContext throw CancellationException. That exception is
     * caught below, so the callback still runs with REQUEST_CANCELED.
     */
    fun cancel() {
        job?.cancel()
    }

    fun execute(callback: ((URLDataTask, ResultIO<Pair<String, Map<String, List<String>>>, Error>) -> (Unit))? = null) {
        // The scope is created fresh and is not tied to any lifecycle, so the coroutine runs until
        // it finishes or cancel is called.
        job = CoroutineScope(Dispatchers.Main).launch {
            val responseResultIO: ResultIO<Pair<String, Map<String, List<String>>>, Error> = try {
                withContext(Dispatchers.IO) {
                        val response: Pair<String?, Map<String, List<String>>>? =
                    Utils.synchronousApiCall(
                        urlString, httpMethod, headers, body, timeout
                    )
                        val responseString: String? = response?.first

                    // Logging happens only after the call returns, so a request that throws leaves
                    // no method or URL log line.
                    Logger.log(LogType.v, "URLDataTask","httpMethod: $httpMethod , url: $urlString")
                    headers?.forEach { (key, value) ->
                        Logger.log(LogType.v, "URLDataTask","url: $urlString, Header: $key -> $value")
                    }

                    // Both the pair and its body must be non-null; for example, a (null, headers)
                    // response yields BAD_DATA_FROM_REMOTE.
                    if (response != null && responseString != null) {
                        ResultIO.Success(Pair(responseString, response.second))
                    } else {
                        failed(BAD_DATA_FROM_REMOTE)
                    }
                }
            } catch (ex: MalformedURLException) {
                failed(MALFORMED_URL)
            } catch (ex: SocketTimeoutException) {
                failed(REQUEST_TIMEOUT)
            } catch (ex: UnknownHostException) {
                failed(UNKNOWN_HOST)
            } catch (ex: InterruptedIOException) {
                failed(REQUEST_CANCELED)
            } catch (ex: CancellationException) {
                failed(REQUEST_CANCELED)
            } catch (ex: IOException) {
                failed(REQUEST_INTERRUPTED)
            } catch (ex: Not2xxHTTPStatusCodeException) {
                // Only status 403 gets its own code, so a 404 or a 500 becomes
                // RESPONSE_HTTP_STATUS_CODE_NOT_HANDLED.
                when (ex.httpStatusCode) {
                    403 -> failed(RESPONSE_403_FORBIDDEN)
                    else -> failed(RESPONSE_HTTP_STATUS_CODE_NOT_HANDLED)
                }
            } catch (ex: Exception) {
                // Unlike failed, this fallback logs nothing.
                ResultIO.Failure(SDKError.buildSdkError(BAD_DATA_FROM_REMOTE))
            }
            // The callback runs on the main dispatcher, after every success or failure path has
            // produced a result.
            callback?.invoke(this@URLDataTask, responseResultIO)
        }
    }

    fun executeForApiResponse(callback: ((URLDataTask, ResultIO<ApiResponse, Error>) -> (Unit))? = null) {
        job = CoroutineScope(Dispatchers.Main).launch {
            val responseResultIO: ResultIO<ApiResponse, Error> = try {
                withContext(Dispatchers.IO) {
                    val response = Utils.apiCall(
                        urlString, httpMethod, headers, body, timeout
                    )
                        Logger.log(LogType.v, "URLDataTask","httpMethod: $httpMethod , url: $urlString")
                    headers?.forEach { (key, value) ->
                        Logger.log(LogType.v, "URLDataTask","url: $urlString, Header: $key -> $value")
                    }

                    // A response whose data is null counts as a failure, even when the call itself
                    // returned normally.
                    if (response != null && response.data != null) {
                        ResultIO.Success(response)
                    } else {
                        failed(BAD_DATA_FROM_REMOTE)
                    }
                }
            } catch (ex: MalformedURLException) {
                failed(MALFORMED_URL)
            } catch (ex: SocketTimeoutException) {
                failed(REQUEST_TIMEOUT)
            } catch (ex: UnknownHostException) {
                failed(UNKNOWN_HOST)
            } catch (ex: InterruptedIOException) {
                failed(REQUEST_CANCELED)
            } catch (ex: CancellationException) {
                failed(REQUEST_CANCELED)
            } catch (ex: IOException) {
                failed(REQUEST_INTERRUPTED)
            } catch (ex: Not2xxHTTPStatusCodeException) {
                when (ex.httpStatusCode) {
                    403 -> failed(RESPONSE_403_FORBIDDEN)
                    else -> failed(RESPONSE_HTTP_STATUS_CODE_NOT_HANDLED)
                }
            } catch (ex: Exception) {
                // Any other exception type ends here, silently, as BAD_DATA_FROM_REMOTE.
                ResultIO.Failure(SDKError.buildSdkError(BAD_DATA_FROM_REMOTE))
            }
            callback?.invoke(this@URLDataTask, responseResultIO)
        }
    }

    // Logs the error code and wraps it into a failed result
    private fun <T> failed(code: SDKError.SDKErrorCode): ResultIO<T, Error> {
        // The type parameter lets one helper serve both the Pair result of execute and the
        // ApiResponse result of executeForApiResponse.
        Logger.log(LogType.e, "URLDataTask", code.toString())
        return ResultIO.Failure(SDKError.buildSdkError(code))
    }
}
