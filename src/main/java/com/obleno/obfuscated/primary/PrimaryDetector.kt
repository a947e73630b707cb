package com.obleno.obfuscated.primary

import com.obleno.interactivead.internal.detection.Detector
import com.obleno.interactivead.internal.model.MethodTypeData
import com.obleno.obfuscated.detection.SlotDetector

/** The first detector slot's kind (see SlotDetector). */
internal class PrimaryDetector(
    methodTypeData: MethodTypeData,
    position: Double?,
    listener: Detector.Listener?
) : SlotDetector(methodTypeData, position, listener)
