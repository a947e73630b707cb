/*
 * Uploads queued event batches by POST from a runnable that reposts itself on the main looper
 * while batches remain. Each pass checks for a cellular, Wi-Fi or Ethernet network. It then
 * launches an IO coroutine for each batch whose backoff has elapsed and that has no request in
 * flight, and takes the next delay from the soonest upcoming retry. Finished batches are removed,
 * their event ids are deleted through the dao, and a status event is logged.
 */
package com.obleno.obfuscated.rad

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import com.ad.core.AdSDK
import com.obleno.common.Utils
import com.obleno.common.analytics.AnalyticsCollector
import com.obleno.common.analytics.AnalyticsEvent
import com.obleno.common.log.LogType
import com.android.billingclient.api.f0_2
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import app.event.UploadSession

object RadUploader {
    /**
     * Iteration over this list works on a snapshot, so coroutines can remove batches while a pass
     * is still looping.
     */
    var pendingBatches: CopyOnWriteArrayList<UploadSession> = CopyOnWriteArrayList()
    var apiRetries = 3
    var backoffBase = 10
    /**
     * A batch whose retryCount equals this value is abandoned on its next 5xx. With 3, counts 0 to
     * 2 each earn a retry, so up to four requests are made.
     */
    var maxAttempts = 3
    /**
     * Without a context the connectivity check is skipped, and every pass counts as offline.
     */
    var appContext: Context? = null

    var requestHeaders: Map<String, Any> = mapOf(
            "X-RAD-Version" to "3.4"
    )

    /**
     * Logs ok, drop, fail or retry with the batch's event count and URL; nothing is logged when
     * AdSDK.analytics is null.
     */
    fun reportBundleStatus(count: Int, trackingUrl: String, status: String) {
        val customData = mutableMapOf<String, Any>()
        customData["status"] = status
        customData["url"] = trackingUrl
        customData["count"] = count
        AdSDK.analytics?.log(AnalyticsEvent("rad-events-bundle-received-status", "RAD", AnalyticsCollector.Level.INFO, customData))
    }

    val mainHandler = Handler(Looper.getMainLooper())
    val uploadTask = object : Runnable {
        override fun run() {
            var connected = false

            appContext?.let {
                val connectivityManager = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                val activeNetwork = connectivityManager.activeNetwork
                val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)

                connected = networkCapabilities?.let { networkCapabilities ->
                    when {
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                        else -> false
                    }
                } ?: false
            }

            // This default is used as milliseconds (10 s) when offline, but as seconds (multiplied
            // by 1000) when online unless a batch lowers it.
            var nextInterval = 10000L

            if (connected) {
                pendingBatches.forEach {
                    val now = System.currentTimeMillis() / 1000
                    // Exponential backoff in seconds based on the number of retries
                    val timeDiff = backoffBase.toDouble().pow(it.retryCount).toLong()
                    val nextCheckDiff = backoffBase.toDouble().pow(it.retryCount + 1).toLong()
                    if (nextCheckDiff < nextInterval) { // Check for shortest delay betwwen all job
                        // Example: retryCount 1, lastRetryTimestamp 500 and now 550 give
                        // nextCheckDiff 100 and nextInterval 50 s. A time already past becomes 100
                        // s.
                        nextInterval = it.lastRetryTimestamp + nextCheckDiff - now
                        if (nextInterval <= 0) nextInterval = 100
                    }
                    if (now >= it.lastRetryTimestamp + timeDiff) {
                        // A non-null job means a request for this batch is still running, so no
                        // second one starts; the job is cleared when the coroutine ends.
                        if (it.job == null) {
                            it.job = CoroutineScope(Dispatchers.IO).launch {
                                val code = Utils.synchronousApiCallWithStatus(it.url, Utils.HttpMethodEnum.POST, requestHeaders, it.content.toByteArray(Charsets.UTF_8), 3000, apiRetries)

                                for (entry in requestHeaders) {
                                    Logger.log(LogType.v, "RadUploadAudioSession", "Header: ${entry.key} -> ${entry.value}")
                                }

                                // 2xx and 4xx are final: the batch is removed and its events
                                // deleted, reported as ok or drop.
                                if ((code in 200..299) || (code in 400..499)) {
                                    reportBundleStatus(it.listEventsId.count(), it.url, if (code in 200..299) "ok" else "drop")
                                    pendingBatches.remove(it)

                                    val eventsId = it.listEventsId
                                    f0_2.c?.dao()?.deleteEvents(eventsId)
                                    Logger.log(LogType.d, "RadUploadAudioSessions", "HTTP status:$code ${it.content}")
                                } else if (code >= 500) {
                                    Logger.log(LogType.e, "RadUploadAudioSessions error", "HTTP status:$code")
                                    it.lastRetryTimestamp = System.currentTimeMillis() / 1000
                                    if (it.retryCount == maxAttempts) {
                                        reportBundleStatus(it.listEventsId.count(), it.url, "fail")

                                        val eventsId = it.listEventsId
                                        f0_2.c?.dao()?.deleteEvents(eventsId)
                                        pendingBatches.remove(it)
                                    } else {
                                        reportBundleStatus(it.listEventsId.count(), it.url, "retry")
                                        it.retryCount += 1
                                    }
                                } else {
                                    // Other codes leave the batch and its retryCount unchanged, so
                                    // it is tried again on a later pass.
                                    Logger.log(LogType.e, "RadUploadAudioSessions", "HTTP status 100?:$code")
                                }
                                it.job = null
                            }
                        }
                    }
                }
                // Reposting only while batches remain lets the loop stop once the list empties.
                if (pendingBatches.size > 0) {
                    mainHandler.postDelayed(this, (nextInterval * 1000))
                }
            } else {
                Logger.log(LogType.e, "UploadSession", "no internet connection")
                if (pendingBatches.size > 0) {
                    mainHandler.postDelayed(this, nextInterval)
                }
            }
        }
    }
}
