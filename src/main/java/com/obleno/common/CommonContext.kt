package com.obleno.common

import android.content.Context
import com.ad.core.AdSDK

/** The context the SDK's players run in (the application's, as set on AdSDK) and whether the app is in front. */
object CommonContext {
    val context: Context
        get() = AdSDK.applicationContext ?: throw IllegalStateException("AdSDK.applicationContext is not set")

    @JvmStatic
    var isInForeground: Boolean? = null
}
