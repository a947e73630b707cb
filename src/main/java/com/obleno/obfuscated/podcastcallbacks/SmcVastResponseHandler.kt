/*
 * Callback for an SMC request: the response body, the first element of the pair, is parsed as JSON
 * into smcModel with Moshi, converted to a VastContainer by the podcast manager and passed to
 * handleVastContainer with false and the caller's callback. A parse error, a null parse or a null
 * conversion logs a VAST fetch error and gives the callback null, as does a failed request.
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

class SmcVastResponseHandler(
        private val podcastManager: OblenoAdPodcastManager,
        private val uriBuilder: Uri.Builder,
        private val callback: (VastContainer?) -> Unit,
        private val uri: Uri) : (URLDataTask, ResultIO<Pair<String, Map<String, List<String>>>, Error>) -> Unit {

    override fun invoke(urlDataTask: URLDataTask, resultIO: ResultIO<Pair<String, Map<String, List<String>>>, Error>) {
        when (resultIO) {
            is ResultIO.Success -> {
                resultIO.success?.let { dataResult ->
                    val moshiBuilder = Moshi.Builder()
                    // A new Moshi instance and adapter are built for each response.
                    val smcAdapter = moshiBuilder.build().adapter(smcModel::class.java)
                    val smcFile = try {
                        // Malformed JSON throws and is caught below, logging the builder's URI; a
                        // JSON null yields null without throwing.
                        smcAdapter.fromJson(dataResult.first)
                    } catch (e: Exception) {
                        Logger.log(LogType.e, "OblenoAdPodcastManager", "$uriBuilder not a SMC file")
                        null
                    }
                    smcFile?.let {
                        podcastManager.vastFromScmFile(it)
                    }?.let { vastContainer ->
                        podcastManager.handleVastContainer(vastContainer, false, callback)
                    }
                            ?: {
                                // The ?: branch is a lambda literal that must be invoked right
                                // away; without invoke() it would only be created and discarded,
                                // and the callback would never receive null.
                                podcastManager.logErrorFetchingVast(uri.toString(), "Playback stopped due to an error in receiving the VAST file from AIS. In this situation the ads inserted are not monetised, that is the reason for stopping the playback.")
                                callback(null)
                            }.invoke()
                }
            }
            is ResultIO.Failure -> {
                Logger.log(LogType.e, "OblenoAdPodcastManager", "error fetching SMC - Playback stopped due to an error in receiving the VAST file from AIS. In this situation the ads inserted are not monetised, that is the reason for stopping the playback. / " + resultIO.failure?.message)
                podcastManager.logErrorFetchingVast(uri.toString(), "Playback stopped due to an error in receiving the VAST file from AIS. In this situation the ads inserted are not monetised, that is the reason for stopping the playback." + " / " + resultIO.failure?.message)
                callback(null)
            }
        }
    }
}
