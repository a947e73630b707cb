/*
 * Builds and sends one polling report each time the main-looper handler fires, then reposts itself
 * for the next interval. The report gathers ids, consent values, ad info, device state and
 * buffered transition events on the IO dispatcher. It serializes them as JSON or protobuf
 * according to the current config and POSTs them to the base URL plus "polling".
 * DataCollectorManager analytics calls record the start, finish or error of each attempt.
 */
package com.obleno.obfuscated.collector

import android.app.UiModeManager
import android.content.Context
import android.media.MediaRouter
import android.os.Build
import android.provider.Settings
import com.ad.core.AdSDK
import com.ad.core.utils.phone.ResultIO
import com.ad.core.utils.phone.URLDataTask
import com.obleno.common.SDKError
import com.obleno.common.Utils
import com.obleno.core.OblenoCoreManager
import com.obleno.core.adFetcher.PermissionsEncoder
import com.obleno.core.zc.ZCManager
import com.obleno.datacollector.DataCollectorManager
import com.obleno.datacollector.internal.model.AdInfoModel
import com.obleno.datacollector.internal.model.AudioDeviceModel
import com.obleno.datacollector.internal.model.AudioSessionModel
import com.obleno.datacollector.internal.model.CurrentRouteModel
import com.obleno.datacollector.internal.model.HeaderFieldsModel
import com.obleno.datacollector.internal.model.PollingEndpointModel
import com.obleno.datacollector.internal.model.PrivacyRegulationsModel
import com.obleno.datacollector.config.DataFormatEnum
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class PollingRunnable(private val pollingCollector: PollingCollector) : Runnable {
    override fun run() {
        // poll only launches a coroutine, so the next run is scheduled without waiting for the
        // request to finish.
        poll()
        // Config is read fresh on every run, so an interval changed by a config event applies from
        // the next repost; for example, an uploadInterval of 5 reposts 5000 ms out.
        val interval = when (pollingCollector.type) {
            Collector.Type.ADBreakMetrics -> pollingCollector.config.adBreakInterval
            Collector.Type.EventsUpload -> pollingCollector.config.uploadInterval
            else -> return
        }
        pollingCollector.handler.postDelayed(this, (interval * 1000).toLong())
    }

    /**
     * run calls poll without completionBlock, so the default no-op applies there; the block
     * receives true only after a successful POST.
     */
    private fun poll(completionBlock: (Boolean) -> Unit = {}) {
        val urlString = pollingCollector.baseUrl
        // A missing base URL is logged as MALFORMED_URL and nothing is sent.
        if (urlString == null) {
            DataCollectorManager.analyticsLogError(SDKError.SDKErrorCode.MALFORMED_URL, "polling")
            completionBlock(false)
            return
        }
        val config = pollingCollector.config
        // A disabled config returns quietly, without any analytics log.
        if (!config.enabled) {
            completionBlock(false)
            return
        }
        DataCollectorManager.analyticsLogStart("polling")
        // make sure a non-empty base URL ends with a slash before appending the endpoint
        var baseUrl: String = urlString
        // For example, "api/v1" becomes "api/v1/" before "polling" is appended; an empty URL stays
        // empty, which gives the bare path "polling".
        if (urlString.isNotEmpty() && baseUrl.last() != '/') {
            baseUrl += "/"
        }
        // These values are captured here, so the background block uses the collector state from
        // the moment this poll started.
        val modules = pollingCollector.modules
        val listenerId = pollingCollector.listenerId
        val limitAdTracking = pollingCollector.limitAdTracking

        // Runs on the main dispatcher once the payload step ends. A false success means building
        // threw, and that is logged as BAD_DATA_AFTER_SERIALIZATION whatever the actual exception
        // was.
        fun callBack(success: Boolean, headers: Map<String, String>, payload: ByteArray) {
            if (success) {
                val task = URLDataTask("${baseUrl}polling",
                    Utils.HttpMethodEnum.POST,
                    headers,
                    payload,
                    60000)
                // The failure's error code is logged only when it is an SDKError; otherwise null
                // goes to analyticsLogError.
                task.execute { _, result ->
                    if (result is ResultIO.Success) {
                        DataCollectorManager.analyticsLogFinish("polling")
                        completionBlock(true)
                    } else {
                        DataCollectorManager.analyticsLogError(((result as? ResultIO.Failure)?.failure as? SDKError)?.sdkErrorCode, "polling")
                        completionBlock(false)
                    }
                }
            } else {
                DataCollectorManager.analyticsLogError(SDKError.SDKErrorCode.BAD_DATA_AFTER_SERIALIZATION, "polling")
                completionBlock(false)
            }
        }

        // Work starts on Main and moves only payload building to IO. It returns to Main for the
        // request and callbacks, and any exception in the IO block lands in the catch below.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val (headers, payload) = withContext(Dispatchers.IO) {
                    // Falls back from the SDK build version to the core build version, then to
                    // "UNKNOWN".
                    val clientVersion =
                        Utils.getBuildVersionName("com.obleno.sdk.BuildConfig") ?: Utils.getBuildVersionName(
                            "com.ad.core.BuildConfig") ?: "UNKNOWN"
                    val timeStamp = Date().time
                    val consent = OblenoCoreManager.gdprConsent.rawValue
                    val ccpaConsent = OblenoCoreManager.ccpaConfig.stringValue()
                    val gppConsent = OblenoCoreManager.gppConsent ?: ""
                    // Ad info exists only when both modules and a duration are present; a duration
                    // of 15.5 becomes 15500 after scaling by 1000 and truncation, and a missing id
                    // becomes "unknown".
                    val endpoint = modules?.let { adData ->
                        adData.duration?.let { duration ->
                            AdInfoModel((duration * 1000).toLong(), adData.id ?: "unknown", timeStamp)
                        }
                    }
                    val permissions =
                        if (AdSDK.applicationContext != null) PermissionsEncoder.oblenoPermissionsString else null
                    // These values mirror the HeaderFieldsModel built below, including schema
                    // version 2, so the two must change together. Content-Type follows
                    // config.dataFormat, as the payload encoding does.
                    val httpHeaders = mapOf(
                        "ListenerID" to listenerId.orEmpty(),
                        "LimitAdTracking" to limitAdTracking.toString(),
                        "PlayerID" to (OblenoCoreManager.playerId ?: "UNKNOWN"),
                        "InstallationID" to ZCManager.installationId.orEmpty(),
                        "SchemaVersion" to 2.toString(),
                        "ClientVersion" to clientVersion,
                        "Timestamp" to timeStamp.toString(),
                        "GDPRConsentValue" to consent,
                        "CCPAConsentValue" to ccpaConsent,
                        "GPPConsentValue" to gppConsent,
                        "Content-Type" to when (config.dataFormat) {
                            DataFormatEnum.JSON -> "application/json"
                            DataFormatEnum.PROTOBUF -> "application/x-protobuf"
                        }
                    )
                    val privacyRegulations = PrivacyRegulationsModel(consent, ccpaConsent, gppConsent)
                    val header = HeaderFieldsModel(listenerId.orEmpty(),
                        limitAdTracking,
                        OblenoCoreManager.playerId ?: "UNKNOWN",
                        ZCManager.installationId.orEmpty(),
                        2,
                        clientVersion,
                        timeStamp,
                        privacyRegulations)
                    val contextRef = AdSDK.applicationContext
                    val wifi = wifiInfo(contextRef)
                    val ringerMode = ringerMode(contextRef)
                    val outputInfo = outputInfo(contextRef)
                    val batteryInfo = batteryInfo(contextRef)
                    val bluetoothInfo = bluetoothInfo(contextRef)
                    // The raw setting is divided by 255, so 128 gives about 0.502; -1.0 marks a
                    // missing context or a failed settings lookup.
                    val brightness = if (contextRef != null) {
                        try {
                            Settings.System.getInt(contextRef.contentResolver, Settings.System.SCREEN_BRIGHTNESS) / 255.toDouble()
                        } catch (e: Exception) {
                            -1.0
                        }
                    } else {
                        -1.0
                    }
                    val uiMode = (contextRef?.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.currentModeType
                    // Any exception while reading the selected live-audio route yields null
                    // instead of ending the poll, and so does a route without a device type.
                    val audioSession = contextRef?.let {
                        try {
                            val mediaRouter = it.getSystemService(Context.MEDIA_ROUTER_SERVICE) as MediaRouter
                            val mrSelectedRoute = mediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_AUDIO)
                            // From API 24 the route's device type is used; older releases use the
                            // name of the deprecated route category.
                            val deviceType: String? =
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    mrSelectedRoute.deviceType.toString()
                                } else {
                                    @Suppress("DEPRECATION") mrSelectedRoute?.category?.name?.toString()
                                }
                            deviceType?.let { type ->
                                val devicesModel = listOf(AudioDeviceModel(mrSelectedRoute.name.toString(), type, null))
                                val currentRoute = CurrentRouteModel(devicesModel, null)
                                val dollyHub = currentRoute(it)
                                AudioSessionModel(currentRoute, dollyHub)
                            }
                        } catch (_: Exception) {
                            null
                        }
                    }
                    val transitionManager = DataCollectorManager.transitionManager
                    // allEvents is a new list built before the removal, so it keeps the events
                    // while manager.events is emptied. extraEvents is left as is. The clearing
                    // happens while the payload is built, before any request, so a failed upload
                    // does not restore the events.
                    val buffer = transitionManager?.let { manager ->
                        val allEvents = manager.events + manager.extraEvents
                        // the collected events are sent only once
                        manager.events.removeAll(manager.events.toList())
                        allEvents
                    }
                    val payloadModel = PollingEndpointModel(
                        header,
                        wifi,
                        ringerMode,
                        outputInfo,
                        batteryInfo,
                        bluetoothInfo,
                        endpoint,
                        brightness,
                        uiMode,
                        audioSession,
                        buffer,
                        permissions)
                    // The protobuf path falls back to an empty body when protoStructure is null;
                    // the JSON path uses the shared adapter.
                    val payload = when (config.dataFormat) {
                        DataFormatEnum.JSON -> PollingCollector.PAYLOAD_ADAPTER.toJson(payloadModel).toByteArray()
                        DataFormatEnum.PROTOBUF -> payloadModel.protoStructure?.toByteArray()
                            ?: "".toByteArray()
                    }
                    httpHeaders to payload
                }
                callBack(true, headers, payload)
            } catch (t: Exception) {
                // Any exception from payload building ends here, including one from the context
                // readers, and nothing is sent.
                callBack(false, emptyMap(), ByteArray(0))
            }
        }
    }
}
