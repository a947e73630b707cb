/*
 * Called synchronously from ZCManager's zcConfig setter with each newly assigned configuration.
 */
package com.obleno.core.zc

import com.obleno.core.zc.model.ZCConfig

interface ZCManagerListener {
    fun onReceiveZCEvent(zcConfig: ZCConfig, eventType: ZCEventType)
}
