package com.ad.core.module

import com.ad.core.adBaseManager.AdBaseManagerListener
import modules.ModuleEvent

/** A module's listener: the manager's events and the events meant for modules. */
interface AdManagerModuleListener : AdBaseManagerListener {
    fun onModuleEventReceived(adBaseManager: AdBaseManagerForModules, event: ModuleEvent)
}
