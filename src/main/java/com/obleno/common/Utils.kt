package com.obleno.common

import api.ApiResponse
import com.obleno.common.exceptions.Not2xxHTTPStatusCodeException
import java.net.HttpURLConnection
import java.net.URL

/** The SDK's HTTP calls; they block, so they run off the main thread. */
object Utils {

    enum class HttpMethodEnum {
        GET,
        POST
    }

    /**
     * Runs the request and gives the body as text with the response headers; a status other
     * than 2xx throws Not2xxHTTPStatusCodeException.
     */
    @JvmStatic
    fun synchronousApiCall(
        urlString: String,
        httpMethod: HttpMethodEnum,
        headers: Map<String, String>?,
        body: ByteArray?,
        timeout: Int?
    ): Pair<String?, Map<String, List<String>>>? {
        val response = apiCall(urlString, httpMethod, headers, body, timeout) ?: return null
        return Pair(response.data?.toString(Charsets.UTF_8), response.headers)
    }

    /** Runs the request and gives its body, headers and status; a status other than 2xx throws. */
    @JvmStatic
    fun apiCall(
        urlString: String,
        httpMethod: HttpMethodEnum,
        headers: Map<String, String>?,
        body: ByteArray?,
        timeout: Int?
    ): ApiResponse? {
        val connection = URL(urlString).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = httpMethod.name
            timeout?.let {
                connection.connectTimeout = it
                connection.readTimeout = it
            }
            headers?.forEach { (key, value) -> connection.setRequestProperty(key, value) }
            if (body != null) {
                connection.doOutput = true
                connection.outputStream.use { it.write(body) }
            }
            val status = connection.responseCode
            if (status !in 200..299) throw Not2xxHTTPStatusCodeException(status)
            val data = connection.inputStream.use { it.readBytes() }
            val responseHeaders = connection.headerFields.filterKeys { it != null }
            return ApiResponse(data, responseHeaders, status).also { it.url = connection.url.toString() }
        } finally {
            connection.disconnect()
        }
    }
    /**
     * Runs the request and gives its HTTP status, whatever it is; a failed connection is tried
     * again up to retries times, and gives -1 when every try failed.
     */
    @JvmStatic
    fun synchronousApiCallWithStatus(
        urlString: String,
        httpMethod: HttpMethodEnum,
        headers: Map<String, Any>?,
        body: ByteArray?,
        timeout: Int?,
        retries: Int
    ): Int {
        for (attempt in 0..retries) {
            val connection = try {
                URL(urlString).openConnection() as HttpURLConnection
            } catch (e: java.io.IOException) {
                return -1
            }
            try {
                connection.requestMethod = httpMethod.name
                timeout?.let {
                    connection.connectTimeout = it
                    connection.readTimeout = it
                }
                headers?.forEach { (key, value) -> connection.setRequestProperty(key, value.toString()) }
                if (body != null) {
                    connection.doOutput = true
                    connection.outputStream.use { it.write(body) }
                }
                return connection.responseCode
            } catch (e: java.io.IOException) {
                // tried again while retries remain
            } finally {
                connection.disconnect()
            }
        }
        return -1
    }
    /** The VERSION_NAME of a BuildConfig class; null when there is no such class or field. */
    @JvmStatic
    fun getBuildVersionName(buildConfigClassName: String): String? = try {
        Class.forName(buildConfigClassName).getField("VERSION_NAME").get(null) as? String
    } catch (e: Exception) {
        null
    }

    /** Adds the OM SDK's validation and certification scripts to every viewability session. */
    @JvmStatic
    var enablCylalixTesting: Boolean = false

    /** The system's HTTP user agent (Dalvik's), which the SDK's media requests send. */
    @JvmStatic
    fun getDefaultUserAgent(): String = System.getProperty("http.agent") ?: "Dalvik"

    /** The throwable's stack trace as text, for the SDK's error messages. */
    @JvmStatic
    fun printStackTraceInString(throwable: Throwable): String = throwable.stackTraceToString()
}
