package com.ad.core.adBaseManager.internal

import com.ad.core.adBaseManager.AdFormat
import com.ad.core.adFetcher.model.Ad
import com.ad.core.adFetcher.model.CompanionVast
import com.ad.core.adFetcher.model.Linear
import com.ad.core.module.AdDataForModules

/** One ad of a parsed VAST document (inline), as the ad managers play and report it. */
class AdDataImpl(val inlineAd: Ad, override val adFormat: AdFormat = AdFormat.NORMAL) : AdDataForModules {

    var adParametersString: String? = null
    /** Companion markup the integrator added for this ad. */
    val adCompanions: MutableList<String> = mutableListOf()

    override val id: String?
        get() = inlineAd.id

    /** The first linear creative of the ad. */
    val linear: Linear?
        get() = inlineAd.inLine?.creatives?.firstNotNullOfOrNull { it.linear }

    override val duration: Double?
        get() = linear?.duration

    /** The first companion of the ad. */
    override val selectedCompanionVast: CompanionVast?
        get() = inlineAd.inLine?.creatives?.firstNotNullOfOrNull { it.companionAds?.companionList?.firstOrNull() }

    override fun addAdCompanion(companion: String) {
        adCompanions.add(companion)
    }
}
