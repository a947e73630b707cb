/*
 * Function object that stores ad parameters and verification entries on the session's current ad
 * data; the data must be an AdDataImpl, or the cast throws ClassCastException.
 */
package com.obleno.obfuscated.podcastcallbacks

import com.ad.core.adBaseManager.internal.AdDataImpl
import com.ad.core.adFetcher.model.AdParameters
import com.ad.core.adFetcher.model.Verification

class AdVerificationUpdater(private val owner: SessionProvider)
    : (AdParameters?, List<Verification>?) -> Unit {

    override fun invoke(parameters: AdParameters?, verifications: List<Verification>?) {
        val adDataImpl = owner.adData as AdDataImpl
        adDataImpl.adParametersString = parameters?.value
        adDataImpl.inlineAd.inLine?.adVerifications = verifications
    }
}
