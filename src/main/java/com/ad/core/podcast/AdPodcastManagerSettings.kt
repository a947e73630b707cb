/*
 * Holds the podcast manager configuration: an optional ad player, an optional set of download
 * conditions and a flag for securing ad URL connections. The constructor is private, so instances
 * come only from the nested Builder. Each builder method stores one value and returns the same
 * builder so calls can chain, and build copies the current values into a new settings object.
 * Values never set stay null, while the secure-connection flag defaults to true.
 */
package com.ad.core.podcast

import com.obleno.common.AdPlayer

/**
 * `AdPodcastManagerSettings` describes the podcast manager configuration.
 */
class AdPodcastManagerSettings private constructor(
    val adPlayerInstance: AdPlayer?,
    val conditions: Set<DownloadCondition>?,
    val  automaticallySecureConnectionForAdURL: Boolean

) {

    /**
     * Formats all three values inside "AdPodcastManagerSettings (...)", with unset values printed
     * as null.
     */
    override fun toString(): String {

        return with(StringBuilder()) {
            append("AdPodcastManagerSettings (")
            append("adPlayerInstance = ")
            append(adPlayerInstance)
            append(", conditions = ")
            append(conditions)
            append(", automaticallySecureConnectionForAdURL = ")
            append(automaticallySecureConnectionForAdURL)
            append(")")
            toString()
        }
    }

    class Builder {

        var adPlayerInstance: AdPlayer? = null
            private set
        var conditions: Set<DownloadCondition>? = null
            private set
        var automaticallySecureConnectionForAdURL: Boolean = true
            private set

        fun adPlayerInstance(adsPlayerInstance: AdPlayer): Builder {

            this.adPlayerInstance = adsPlayerInstance
            return this
        }

        fun withDownloadConditions(conditions: Set<DownloadCondition>): Builder {

            this.conditions = conditions
            return this
        }

        fun automaticallySecureConnectionForAdURL(isEnabled: Boolean): Builder {

            automaticallySecureConnectionForAdURL = isEnabled
            return this
        }

        fun build(): AdPodcastManagerSettings = AdPodcastManagerSettings(
            adPlayerInstance = adPlayerInstance,
            conditions = conditions,
            automaticallySecureConnectionForAdURL = automaticallySecureConnectionForAdURL)

    }
}
