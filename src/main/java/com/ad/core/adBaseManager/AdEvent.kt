package com.ad.core.adBaseManager

import com.ad.core.module.AdDataForModules

/** An event of an ad manager: its type, its ad and extra values under ExtraAdDataKeys. */
interface AdEvent {
    val type: Type
    val ad: AdDataForModules?
    val extraAdData: Map<String, Any>?

    sealed interface Type {
        /** The ad's state. */
        enum class State : Type {
            Initialized, PreparingForPlay, ReadyForPlay, DidStartPlaying, DidFinishPlaying, Completed,
            WillStartBuffering, DidFinishBuffering, DidPausePlaying, DidResumePlaying, DidSkip, NotUsed,
            Unknown, AdUpdated
        }

        /** How far the ad has played. */
        enum class Position : Type {
            Loaded, Start, FirstQuartile, Midpoint, ThirdQuartile, Complete
        }

        enum class Other : Type {
            AdAdded, VolumeChanged
        }
    }

    enum class ExtraAdDataKeys(val rawValue: String) {
        EVENT_VOLUME_KEY("volume"),
        EVENT_DELAY_KEY("delay")
    }
}
