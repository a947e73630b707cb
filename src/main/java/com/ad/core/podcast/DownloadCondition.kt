package com.ad.core.podcast

/** The device conditions a podcast ad download waits for. */
enum class DownloadCondition {
    BatteryNotLow,
    OnlyWhenCharging,
    StorageNotLow,
    NotRoaming
}
