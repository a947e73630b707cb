package com.obleno.obfuscated.detection

import com.obleno.interactivead.internal.detection.Detector
import com.obleno.interactivead.internal.model.MethodTypeData
import java.lang.ref.WeakReference

/**
 * What the four detector slots' kinds share: eligible once the ad has played to position (seconds),
 * a detector tells its listener when it registers, unregisters and highlights, and vibrates as its
 * highlight starts.
 */
internal abstract class SlotDetector(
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
