package tracking

import com.ad.core.adBaseManager.AdEvent
import com.ad.core.module.AdDataForModules

/** An event an ad manager sends to its listener. */
class AdBaseManagerEvent(
    val eventType: AdEvent.Type,
    override val ad: AdDataForModules?,
    override val extraAdData: Map<String, Any>? = null
) : AdEvent {
    override val type: AdEvent.Type
        get() = eventType

    override fun toString(): String = "AdBaseManagerEvent($eventType, ${ad?.id}, $extraAdData)"
}
