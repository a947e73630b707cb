/*
 * Callback that checks a downloaded body is VAST XML the container builder will accept, then hands
 * the caller the raw XML string rather than a parsed container; a rejected body or failed request
 * logs a download error and gives null.
 */
package com.obleno.obfuscated.podcastcallbacks

import android.net.Uri
import com.ad.core.adFetcher.model.VastContainer
import com.ad.core.utils.phone.ResultIO
import com.ad.core.utils.phone.URLDataTask
import com.obleno.core.podcast.OblenoAdPodcastManager

class VastDownloadValidationHandler(
        private val podcastManager: OblenoAdPodcastManager,
        private val callback: (String?) -> Unit,
        private val uri: Uri) : (URLDataTask, ResultIO<Pair<String, Map<String, List<String>>>, Error>) -> Unit {

    override fun invoke(urlDataTask: URLDataTask, resultIO: ResultIO<Pair<String, Map<String, List<String>>>, Error>) {
        when (resultIO) {
            is ResultIO.Success -> {
                // With acceptInvalidPayload(true) set, only a null from build() counts as
                // rejection; the built container is discarded and only dataResult.first is passed
                // on.
                resultIO.success?.let { dataResult ->
                    VastContainer.Builder().vastXMLContentString(dataResult.first)
                            .acceptInvalidPayload(true).build()?.let {
                        callback(dataResult.first)
                    } ?: {
                        // The ?: lambda runs only because invoke() follows it.
                        podcastManager.logErrorFetchingVast(uri.toString(), "Download stopped due to an error in receiving the VAST file from AIS. In this situation the ads inserted are not monetised, that is the reason for stopping the download.")
                        callback(null)
                    }.invoke()
                }
            }
            is ResultIO.Failure -> {
                podcastManager.logErrorFetchingVast(uri.toString(), "Download stopped due to an error in receiving the VAST file from AIS. In this situation the ads inserted are not monetised, that is the reason for stopping the download. / ${resultIO.failure?.message}")
                callback(null)
            }
        }
    }

}
