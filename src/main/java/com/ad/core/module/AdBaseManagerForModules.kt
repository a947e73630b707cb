package com.ad.core.module

import com.ad.core.adBaseManager.AdBaseManager
import com.ad.core.adBaseManager.AdBaseManagerAdapter
import com.ad.core.adBaseManager.AdBaseManagerListener
import com.ad.core.adBaseManager.internal.ImpressionsAndTrackingsReporting
import com.ad.core.macro.MacroContext
import com.ad.core.palSdk.PalNonceHandlerInterface
import com.obleno.common.AdPlayer
import com.obleno.common.analytics.AnalyticsCustomData
import com.obleno.common.analytics.AnalyticsLifecycle
import java.lang.ref.WeakReference

/** An ad manager as modules see it: its ads, player, macros, reporting and analytics. */
interface AdBaseManagerForModules : AdBaseManager {
    var videoViewId: Int?
    var macroContext: MacroContext?
    var adBaseManagerAdapter: WeakReference<AdBaseManagerAdapter>?
    var analyticsLifecycle: AnalyticsLifecycle?
    val adPlayer: AdPlayer?
    val analyticsCustomData: AnalyticsCustomData?
    val ads: List<AdDataForModules>
    /** The position in the current ad, in seconds. */
    val currentTime: Double
    val impressionsAndTrackingsReporting: ImpressionsAndTrackingsReporting
    val palNonceHandler: PalNonceHandlerInterface?

    fun setAnalyticsCustomData(analyticsCustomData: AnalyticsCustomData?)
    fun removeAdBaseManagerAdapter()
    fun setAdapter(adapter: AdBaseManagerAdapter)
    fun addAd(adData: AdDataForModules)
    fun setListener(listener: AdBaseManagerListener)
    fun removeAdBaseManagerListener()
    /** Reports the playback position of the current ad, in seconds. */
    fun updateProgress(progress: Double)
    fun skipAd()
}
