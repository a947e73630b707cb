/*
 * Holds the values that ad macros can be filled from, with every field optional so that a context
 * can carry only what is known at one moment. Partial contexts are combined into one through
 * updateContext, which copies each non-null value from another context over this one. The class is
 * Serializable and its fields are mutable, so one instance can be built up step by step.
 */
package com.ad.core.macro

import com.ad.core.adFetcher.model.Ad
import com.obleno.common.macro.PlayerCapabilities
import com.obleno.common.macro.PlayerState
import com.obleno.common.macro.VASTErrorCode
import java.io.Serializable
import java.util.Date

/**
 * Every field defaults to null, meaning the value is not known yet, so callers can construct a
 * context with only named arguments for the values they have.
 */
data class MacroContext(
    var timestamp: Date ?= null,
    var cacheBusting: Int?= null,
    var contentPlayHead: Double?= null,
    var mediaPlayHead: Double?= null,
    var breakPosition: BreakPosition?= null,
    var blockedAdCategories: List<String>?= null,
    var adCount: Int?= null,
    var transactionId: String?= null,
    var adType: Ad.AdType?= null,
    var ifa: String?= null,
    var ifaType: String?= null,
    var clientUA: String?= null,
    var deviceUA: String?= null,
    var serverSide: ServerSide?= null,
    var appBundle: String?= null,
    var vastVersions: List<VASTVersion>?= null,
    var playerCapabilities: List<PlayerCapabilities>?= null,
    var playerState: List<PlayerState>?= null,
    var adPlayHead: Double?= null,
    var assetUri: String?= null,
    var adServingId: String?= null,
    var errorCode: VASTErrorCode?= null,
    var limitAdTracking: Boolean?= null
): Serializable {
    /**
     * Merges in place, field by field: a non-null value in additionalContext replaces this one,
     * while a null leaves the current value alone, so no field can be cleared back to null here.
     * For example, if this has adCount 2 and transactionId "a", and the other has adCount null and
     * transactionId "b", the result keeps adCount 2 and takes "b".
     */
    fun updateContext(additionalContext: MacroContext) {
        additionalContext.timestamp?.let {
            timestamp = it
        }

        additionalContext.cacheBusting?.toInt()?.let {
            cacheBusting = it
        }

        additionalContext.contentPlayHead?.toDouble()?.let {
            contentPlayHead = it
        }

        additionalContext.mediaPlayHead?.toDouble()?.let {
            mediaPlayHead = it
        }

        additionalContext.breakPosition?.let {
            breakPosition = it
        }

        // The same list object is stored rather than a copy, so both contexts then refer to one
        // list.
        additionalContext.blockedAdCategories?.let {
            blockedAdCategories = it
        }

        additionalContext.adCount?.toInt()?.let {
            adCount = it
        }

        additionalContext.transactionId?.let {
            transactionId = it
        }

        additionalContext.adType?.let {
            adType = it
        }

        additionalContext.ifa?.let {
            ifa = it
        }

        additionalContext.ifaType?.let {
            ifaType = it
        }

        additionalContext.clientUA?.let {
            clientUA = it
        }

        additionalContext.deviceUA?.let {
            deviceUA = it
        }

        additionalContext.serverSide?.let {
            serverSide = it
        }

        additionalContext.appBundle?.let {
            appBundle = it
        }

        additionalContext.vastVersions?.let {
            vastVersions = it
        }

        additionalContext.playerCapabilities?.let {
            playerCapabilities = it
        }

        additionalContext.playerState?.let {
            playerState = it
        }

        additionalContext.adPlayHead?.toDouble()?.let {
            adPlayHead = it
        }

        additionalContext.assetUri?.let {
            assetUri = it
        }

        additionalContext.adServingId?.let {
            adServingId = it
        }

        additionalContext.errorCode?.let {
            errorCode = it
        }

        // Only null is skipped, so an explicit false still overwrites an earlier true.
        additionalContext.limitAdTracking?.let {
            limitAdTracking = it
        }
    }
}
