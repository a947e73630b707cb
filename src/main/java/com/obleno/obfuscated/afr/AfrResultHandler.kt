/*
 * Checks the outcome of a URL data task for an AFR request and decides which result the caller
 * sees. It reads a banner status header from the success pair, logs the request on the stream
 * manager as a success or an error, and reports companion errors through CompanionHolder. The
 * callback then gets either the original result or an AFR_ERROR failure.
 */
package com.obleno.obfuscated.afr

import com.ad.core.module.AdBaseManagerForModules
import com.ad.core.utils.phone.ResultIO
import com.ad.core.utils.phone.URLDataTask
import com.obleno.common.SDKError
import com.obleno.core.streaming.OblenoAdStreamManager
import ad.companion.web.CompanionHolder
import kotlin.jvm.internal.Lambda

/**
 * Lambda arity 2 matches the two-argument invoke below.
 */
class AfrResultHandler(
    private val streamManager: OblenoAdStreamManager,
    private val url: String,
    streamId: String,
    private val sessionId: String,
    private val callback: (ResultIO<*, *>) -> Unit
) : Lambda<Unit>(2), (URLDataTask, ResultIO<*, *>) -> Unit {
    override fun invoke(task: URLDataTask, result: ResultIO<*, *>) {
        val resultIO: ResultIO<*, *>
        
        // Get the success results
        var afrResponse = result.success as Pair<ByteArray?, Map<String, List<String>>?>?
        
        // Get the header with the banner status code
        var bannerStatusCode =  afrResponse?.second?.get("X-ObleNo-Banner-Status-Code")
        
        if ((bannerStatusCode != null) && (afrResponse != null)) {
            // Only the first header value is read. A non-numeric value makes toInt throw, so the
            // callback is not reached.
            val statusCode = bannerStatusCode[0].toInt()
            // For example, status 1 gives {statusCode=1}, which is passed to logAfrRequestError.
            var errorData = mapOf(Pair("statusCode", statusCode))
            
            when (statusCode) {
                0 -> {
                    // No error, all good!
                    streamManager.logAfrRequest(url, sessionId, streamManager.currentAdBaseManager as? AdBaseManagerForModules)
    
                    resultIO = result
                }
                1 -> {
                    // The size of the companion does not match
                    CompanionHolder.companionInterface.reportError(Error("Companion size mismatch"))
                    
                    // Report the failed request
                    streamManager.logAfrRequestError(
                        url,
                        sessionId,
                        streamManager.currentAdBaseManager as? AdBaseManagerForModules,
                        errorData
                    )
    
                    // The original result is replaced, so the callback sees a failure even though
                    // the request returned data.
                    resultIO = ResultIO.Failure(SDKError.buildSdkError(SDKError.SDKErrorCode.AFR_ERROR))
                }
                else -> {
                    // An unknown error occurred
                    CompanionHolder.companionInterface.reportError(Error("Companion unknown error - error code: $statusCode"))
    
                    // Report the failed request
                    streamManager.logAfrRequestError(
                        url,
                        sessionId,
                        streamManager.currentAdBaseManager as? AdBaseManagerForModules,
                        errorData
                    )
                    resultIO = ResultIO.Failure(SDKError.buildSdkError(SDKError.SDKErrorCode.AFR_ERROR))
                }
            }
        } else {
            // With no status header or no success pair, the request is logged and the result is
            // passed through as for status 0.
            streamManager.logAfrRequest(url, sessionId, streamManager.currentAdBaseManager as? AdBaseManagerForModules)
            resultIO = result
        }
        // Runs exactly once on every branch that does not throw.
        callback.invoke(resultIO)
    }
}
