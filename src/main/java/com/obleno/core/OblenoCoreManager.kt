package com.obleno.core

/** The SDK's privacy settings and player id, sent with its requests. */
object OblenoCoreManager {
    var gdprConsent: GDPRConsent = GDPRConsent.NOT_APPLICABLE
    var ccpaConfig: CCPAConfig = CCPAConfig.NOT_APPLICABLE
    var gppConsent: String? = null
    var playerId: String? = null

    enum class GDPRConsent(val rawValue: String) {
        NOT_APPLICABLE("-1"),
        DENIED("0"),
        GRANTED("1")
    }

    /** The CCPA choice as its US privacy string. */
    enum class CCPAConfig(private val value: String) {
        NOT_APPLICABLE("1---"),
        NOT_OPTED_OUT("1YN-"),
        OPTED_OUT("1YY-");

        fun stringValue(): String = value
    }
}
