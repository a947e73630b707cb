/*
 * Callback for the session-id request: it takes the id from the response URL's listeningSessionID
 * query parameter, else from an AISSessionId cookie in the Set-Cookie headers, else logs an error
 * through the podcast manager; the callback gets null on any failure.
 */
package com.obleno.obfuscated.podcastcallbacks

import android.net.Uri
import api.ApiResponse
import com.obleno.common.log.LogType
import com.obleno.core.podcast.OblenoAdPodcastManager
import com.ad.core.utils.phone.ResultIO
import com.ad.core.utils.phone.URLDataTask
import logging.Logger

class SessionIdResponseHandler(
        private val podcastManager: OblenoAdPodcastManager,
        private val callback: (String?) -> Unit,
        private val uri: Uri) : (URLDataTask, ResultIO<ApiResponse, Error>) -> Unit {

    override fun invoke(urlDataTask: URLDataTask, resultIO: ResultIO<ApiResponse, Error>) {
        when (resultIO) {
            is ResultIO.Success -> {
                resultIO.success?.let { dataResult ->

                    dataResult.headers.forEach {
                        Logger.log(LogType.v, "OblenoAdPodcastManager", "Response Header: ${it.key} -> ${it.value}")
                    }
                    // The query parameter wins over cookies; for a URL ending in
                    // ?listeningSessionID=abc the callback receives abc.
                    if (Uri.parse(dataResult.url).queryParameterNames.contains("listeningSessionID")) {
                        callback(Uri.parse(dataResult.url).getQueryParameter("listeningSessionID"))
                    } else if (dataResult.headers.containsKey("Set-Cookie")) {
                        // callback runs once, with null when no Set-Cookie value carries
                        // AISSessionId.
                        var sessionId: String? = null
                        dataResult.headers["Set-Cookie"]?.forEach {

                            // Each header value is split on ';' and only a segment beginning
                            // exactly with AISSessionId= matches, so a leading space blocks it;
                            // the text between the first and second '=' is taken, e.g.
                            // AISSessionId=xyz; Path=/ gives xyz, and a later matching header
                            // overwrites an earlier one.
                            it.split(";").firstOrNull { it.startsWith("AISSessionId=") }?.split("=")?.get(1)?.also {
                                sessionId = it
                            }
                        }
                        callback(sessionId)
                    } else {
                        podcastManager.logErrorFetchingSessionId(uri.toString(), "Fetch Session Id failed: Response is missing 'listeningSessionID' query parameter or 'Set-Cookie' header")
                        callback(null)
                    }
                }
            }
            is ResultIO.Failure -> {
                podcastManager.logErrorFetchingSessionId(uri.toString(), resultIO.failure?.message)
                callback(null)
            }
        }
    }
}
