package com.obleno.obfuscated.podcastcallbacks

import com.ad.core.module.AdDataForModules

/** Holds the ad whose parameters and verifications a fetch updates. */
interface SessionProvider {
    val adData: AdDataForModules?
}
