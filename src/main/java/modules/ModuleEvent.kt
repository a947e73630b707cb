package modules

import com.ad.core.adBaseManager.AdEvent
import com.ad.core.module.AdBaseManagerForModules
import com.ad.core.module.AdDataForModules

/** An event an ad manager sends to its modules. */
class ModuleEvent(
    val eventType: AdEvent.Type,
    val adBaseManager: AdBaseManagerForModules,
    override val ad: AdDataForModules?,
    override val extraAdData: Map<String, Any>? = null
) : AdEvent {
    override val type: AdEvent.Type
        get() = eventType
}
