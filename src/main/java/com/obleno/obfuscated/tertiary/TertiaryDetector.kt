package com.obleno.obfuscated.tertiary

import com.obleno.interactivead.internal.detection.Detector
import com.obleno.interactivead.internal.model.MethodTypeData
import com.obleno.obfuscated.detection.DetectorBase
import java.lang.ref.WeakReference

/**
 * The third detector slot's kind: eligible once the ad has played to position (seconds), it tells
 * its listener when it registers, unregisters and highlights, and vibrates as its highlight starts.
 */
internal class TertiaryDetector(
    private val methodTypeData: MethodTypeData,
    private val position: Double?,
    listener: Detector.Listener?
) : DetectorBase() {
    init {
        listenerRef = listener?.let { WeakReference(it) }
    }

    override fun getMethodTypeData(): MethodTypeData = methodTypeData

    override fun getPlaybackPosition(): Double? = position

    override fun getExtendableSeconds(): Double = 2.5

    override fun onRegistered() = notifyListener()

    override fun onUnregistered() = notifyListener()

    override fun onHighlightStart() {
        VibrationHelper.vibrate()
        notifyListener()
    }

    override fun onHighlightEnd() = notifyListener()
}
