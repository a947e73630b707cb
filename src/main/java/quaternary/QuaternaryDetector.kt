package quaternary

import com.obleno.interactivead.internal.detection.Detector
import com.obleno.interactivead.internal.model.MethodTypeData
import com.obleno.obfuscated.detection.SlotDetector

/** The fourth detector slot's kind (see SlotDetector). */
internal class QuaternaryDetector(
    methodTypeData: MethodTypeData,
    position: Double?,
    listener: Detector.Listener?
) : SlotDetector(methodTypeData, position, listener)
