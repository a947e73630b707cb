package com.ad.core.macro

import com.ad.core.module.AdBaseManagerForModules
import com.ad.core.utils.phone.ResultIO
import com.ad.core.utils.phone.URLDataTask
import com.obleno.common.macro.VASTErrorCode
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random

/**
 * Fires tracking URLs: expands the VAST macros ([TIMESTAMP], [CACHEBUSTING], [ERRORCODE],
 * [ADPLAYHEAD] and the rest) from the manager's MacroContext, then requests the URL.
 */
object UrlEventDispatcher {

    /**
     * Requests the URL with its macros expanded; the callback, if any, gets the result on the
     * main thread.
     */
    @JvmStatic
    fun fireWithMacroExpansion(
        url: String,
        adBaseManager: AdBaseManagerForModules?,
        errorCode: VASTErrorCode?,
        callback: ((ResultIO<Pair<String, Map<String, List<String>>>, Error>) -> Unit)?
    ) {
        URLDataTask(expand(url, adBaseManager?.macroContext, errorCode)).execute { _, result -> callback?.invoke(result) }
    }

    /**
     * Replaces each macro whose value is known, percent-encoded; TIMESTAMP defaults to now and
     * CACHEBUSTING to a random 8-digit number. Macros without a value stay as they are.
     */
    @JvmStatic
    fun expand(url: String, context: MacroContext?, errorCode: VASTErrorCode?): String {
        val values = mapOf(
            "TIMESTAMP" to SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(context?.timestamp ?: Date()),
            "CACHEBUSTING" to (context?.cacheBusting ?: Random.nextInt(10_000_000, 100_000_000)).toString(),
            "CONTENTPLAYHEAD" to context?.contentPlayHead?.let(::playHead),
            "MEDIAPLAYHEAD" to context?.mediaPlayHead?.let(::playHead),
            "ADPLAYHEAD" to context?.adPlayHead?.let(::playHead),
            "BREAKPOSITION" to context?.breakPosition?.rawValue?.toString(),
            "BLOCKEDADCATEGORIES" to context?.blockedAdCategories?.joinToString(","),
            "ADCOUNT" to context?.adCount?.toString(),
            "TRANSACTIONID" to context?.transactionId,
            "ADTYPE" to context?.adType?.name?.lowercase(Locale.US),
            "IFA" to context?.ifa,
            "IFATYPE" to context?.ifaType,
            "CLIENTUA" to context?.clientUA,
            "DEVICEUA" to context?.deviceUA,
            "SERVERSIDE" to context?.serverSide?.rawValue?.toString(),
            "APPBUNDLE" to context?.appBundle,
            "VASTVERSIONS" to context?.vastVersions?.joinToString(",") { it.rawValue.toString() },
            "PLAYERCAPABILITIES" to context?.playerCapabilities?.joinToString(",") { it.rawValue },
            "PLAYERSTATE" to context?.playerState?.joinToString(",") { it.rawValue },
            "ASSETURI" to context?.assetUri,
            "ADSERVINGID" to context?.adServingId,
            "ERRORCODE" to (errorCode ?: context?.errorCode)?.toInt()?.toString(),
            "LIMITADTRACKING" to context?.limitAdTracking?.let { if (it) "1" else "0" }
        )
        var expanded = url
        values.forEach { (name, value) ->
            if (value != null) expanded = expanded.replace("[$name]", encode(value))
        }
        return expanded
    }

    private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8").replace("+", "%20")

    /** Seconds as HH:MM:SS.mmm. */
    private fun playHead(seconds: Double): String {
        val millis = Math.round(seconds * 1000)
        return String.format(Locale.US, "%02d:%02d:%02d.%03d", millis / 3_600_000, millis / 60_000 % 60, millis / 1000 % 60, millis % 1000)
    }
}
