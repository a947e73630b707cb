package com.ad.core.utils.phone

import android.content.pm.ApplicationInfo
import android.os.Handler
import android.os.Looper
import com.ad.core.AdSDK
import com.ad.core.adBaseManager.AdEvent
import com.obleno.common.AdPlayer

/** The SDK's helpers for the device's main thread. */
object UtilsPhone {

    /** Runs the block now on the main thread, else posts it there. */
    @JvmStatic
    fun runIfOnMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }

    /** The state an ad was in when its player failed: playing, paused, buffering or unknown. */
    @JvmStatic
    fun getErrorEventTypeFromPlayer(adPlayer: AdPlayer?): AdEvent.Type = when (adPlayer?.status()) {
        AdPlayer.Status.PLAYING -> AdEvent.Type.State.DidStartPlaying
        AdPlayer.Status.PAUSED -> AdEvent.Type.State.DidPausePlaying
        AdPlayer.Status.BUFFERING -> AdEvent.Type.State.WillStartBuffering
        else -> AdEvent.Type.State.Unknown
    }

    /** Whether the app is a debuggable build, where the SDK's checks throw instead of logging. */
    @JvmStatic
    fun isDebuggable(): Boolean =
        ((AdSDK.applicationContext?.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
