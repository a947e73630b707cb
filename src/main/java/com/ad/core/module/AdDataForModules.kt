package com.ad.core.module

import com.ad.core.adBaseManager.AdFormat
import com.ad.core.adFetcher.model.CompanionVast

/** One ad as modules see it. */
interface AdDataForModules {
    val id: String?
    /** The ad's duration in seconds, null when the ad names none. */
    val duration: Double?
    val adFormat: AdFormat
    val selectedCompanionVast: CompanionVast?

    fun addAdCompanion(companion: String)
}
