package com.obleno.obfuscated.afr

/** Told the content of each companion that a companion request received. */
interface CompanionDetector {
    fun companionDetected(companionId: String, content: String)
}
