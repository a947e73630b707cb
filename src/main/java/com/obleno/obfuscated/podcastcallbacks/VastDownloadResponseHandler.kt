/*
 * Callback for a VAST download that expects an SMC JSON body: it parses the first element of the
 * response pair with Moshi into smcModel, converts it to a VastContainer through the podcast
 * manager, logs the XML and hands the container straight to the caller. Unlike the SMC playback
 * handler, it never calls handleVastContainer. Any null step or failed request logs a download
 * error and gives the callback null.
 */
package com.obleno.obfuscated.podcastcallbacks

import android.net.Uri
import com.ad.core.adFetcher.model.VastContainer
import com.ad.core.utils.phone.ResultIO
import com.ad.core.utils.phone.URLDataTask
import com.obleno.common.log.LogType
import com.obleno.core.podcast.OblenoAdPodcastManager
import com.obleno.core.podcast.internal.model.smcModel
import com.squareup.moshi.Moshi
import logging.Logger

class VastDownloadResponseHandler(
        private val podcastManager: OblenoAdPodcastManager,
        private val uriBuilder: Uri.Builder,
        private val callback: (VastContainer?) -> Unit,
        private val uri: Uri) : (URLDataTask, ResultIO<Pair<String, Map<String, List<String>>>, Error>) -> Unit {

    override fun invoke(urlDataTask: URLDataTask, resultIO: ResultIO<Pair<String, Map<String, List<String>>>, Error>) {
        when (resultIO) {
            is ResultIO.Success -> {
                resultIO.success?.let { dataResult ->
                    val moshiBuilder = Moshi.Builder()
                    val smcAdapter = moshiBuilder.build().adapter(smcModel::class.java)
                    val smcFile =
                            try {
                                // Parse exceptions are caught and logged with the builder's URI,
                                // turning the result into null.
                                smcAdapter.fromJson(dataResult.first)
                            } catch (e: Exception) {
                                Logger.log(LogType.e, "OblenoAdPodcastManager", "$uriBuilder not a SMC file")
                                null
                            }
                    // A null from the parse or from vastFromScmFile skips to the ?: lambda, which
                    // runs only because invoke() follows it.
                    smcFile?.let {
                        podcastManager.vastFromScmFile(it)
                    }?.let { vastContainer ->
                        Logger.log(LogType.v, "OblenoAdPodcastManager", "Vast string ${vastContainer.getXmlString()}")
                        callback(vastContainer)
                    } ?: {
                        podcastManager.logErrorFetchingVast(uri.toString(), "Download stopped due to an error in receiving the VAST file from AIS. In this situation the ads inserted are not monetised, that is the reason for stopping the download.")
                        callback(null)
                    }.invoke()
                }
            }
            is ResultIO.Failure -> {
                podcastManager.logErrorFetchingVast(
                        uri.toString(), "Download stopped due to an error in receiving the VAST file from AIS. In this situation the ads inserted are not monetised, that is the reason for stopping the download. / ${resultIO.failure?.message}")
                // A null failure message appears in the logged text as the word null.
                callback(null)
            }
        }
    }

}
