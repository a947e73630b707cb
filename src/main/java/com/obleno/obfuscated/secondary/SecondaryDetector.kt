package com.obleno.obfuscated.secondary

import com.obleno.interactivead.internal.detection.Detector
import com.obleno.interactivead.internal.model.MethodTypeData
import com.obleno.obfuscated.detection.SlotDetector

/** The second detector slot's kind (see SlotDetector). */
internal class SecondaryDetector(
    methodTypeData: MethodTypeData,
    position: Double?,
    listener: Detector.Listener?
) : SlotDetector(methodTypeData, position, listener)
