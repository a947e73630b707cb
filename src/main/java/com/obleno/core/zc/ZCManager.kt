package com.obleno.core.zc

import com.obleno.core.zc.model.ZCConfig
import java.util.concurrent.CopyOnWriteArrayList

/** The SDK's remote configuration: the modules' settings, and who is told when they change. */
object ZCManager {
    var zcConfig: ZCConfig = ZCConfig(emptyMap())
        set(value) {
            field = value
            listeners.forEach { it.onReceiveZCEvent(value, ZCEventType.Updated) }
        }
    var installationId: String? = null
    private val listeners = CopyOnWriteArrayList<ZCManagerListener>()

    fun addListener(listener: ZCManagerListener) {
        listeners.addIfAbsent(listener)
    }
}
