package com.obleno.interactivead.internal.detection

import com.obleno.interactivead.internal.model.MethodTypeData

/** A detector of the listener's answer to an interactive ad; its listener hears of each change. */
interface Detector {
    fun getMethodTypeData(): MethodTypeData

    interface Listener {
        fun onDetectorChanged(detector: Detector)
    }
}
