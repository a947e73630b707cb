/*
 * Callback for a playback VAST request whose body is VAST XML itself: it builds a VastContainer
 * from the body and passes it to handleVastContainer with true, where the SMC handler passes
 * false, along with the caller's callback.
 */
package com.obleno.obfuscated.podcastcallbacks

import android.net.Uri
import com.ad.core.adFetcher.model.VastContainer
import com.ad.core.utils.phone.ResultIO
import com.ad.core.utils.phone.URLDataTask
import com.obleno.core.podcast.OblenoAdPodcastManager

class VastPlaybackResponseHandler(
        private val podcastManager: OblenoAdPodcastManager,
        private val callback: (VastContainer?) -> Unit,
        private val uri: Uri) : (URLDataTask, ResultIO<Pair<String, Map<String, List<String>>>, Error>) -> Unit {

    override fun invoke(urlDataTask: URLDataTask, resultIO: ResultIO<Pair<String, Map<String, List<String>>>, Error>) {
        when (resultIO) {
            is ResultIO.Success -> {
                resultIO.success?.let { dataResult ->
                    VastContainer.Builder().vastXMLContentString(dataResult.first)
                            .acceptInvalidPayload(true).build()?.let {
                                // The callback is handed to the manager, so this handler does not
                                // call it on success.
                                podcastManager.handleVastContainer(it, true, callback)
                            } ?: {
                        // Reached when build() returns null; the lambda runs only because invoke()
                        // follows it, then the callback gets null.
                        podcastManager.logErrorFetchingVast(uri.toString(), "Playback stopped due to an error in receiving the VAST file from AIS. In this situation the ads inserted are not monetised, that is the reason for stopping the playback.")
                        callback(null)
                    }.invoke()
                }
            }
            is ResultIO.Failure -> {
                // A null failure message appears in the logged text as the word null.
                podcastManager.logErrorFetchingVast(uri.toString(), "Playback stopped due to an error in receiving the VAST file from AIS. In this situation the ads inserted are not monetised, that is the reason for stopping the playback. / ${resultIO.failure?.message}")
                callback(null)
            }
        }
    }

}
