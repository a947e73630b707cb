package analytics

import com.ad.core.module.AdBaseManagerForModules
import com.ad.core.module.AdDataForModules

/** The values every analytics event of an ad carries. */
object AnalyticsParams {

    /** The ad's id and duration and the manager's position in it, with the error if any. */
    @JvmStatic
    fun defaultParams(adBaseManager: AdBaseManagerForModules?, ad: AdDataForModules?, error: Error?): Map<String, Any> {
        val params = linkedMapOf<String, Any>()
        ad?.id?.let { params["adId"] = it }
        ad?.duration?.let { params["adDuration"] = it }
        adBaseManager?.let { params["adPlayHead"] = it.currentTime }
        error?.message?.let { params["error"] = it }
        return params
    }

    @JvmStatic
    fun forAd(adBaseManager: AdBaseManagerForModules?, ad: AdDataForModules?, error: Error?): Map<String, Any> =
        defaultParams(adBaseManager, ad, error)
}
