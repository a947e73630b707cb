package com.obleno.obfuscated.tertiary

import com.obleno.interactivead.internal.detection.Detector
import com.obleno.interactivead.internal.model.MethodTypeData
import com.obleno.obfuscated.detection.SlotDetector

/** The third detector slot's kind (see SlotDetector). */
internal class TertiaryDetector(
    methodTypeData: MethodTypeData,
    position: Double?,
    listener: Detector.Listener?
) : SlotDetector(methodTypeData, position, listener)
