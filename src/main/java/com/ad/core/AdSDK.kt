package com.ad.core

import android.content.Context
import com.obleno.common.analytics.AnalyticsCollectorForModules

/** The SDK's shared state: the application context and the analytics collector, once set. */
object AdSDK {
    @JvmStatic
    var applicationContext: Context? = null

    @JvmStatic
    var analytics: AnalyticsCollectorForModules? = null
}
