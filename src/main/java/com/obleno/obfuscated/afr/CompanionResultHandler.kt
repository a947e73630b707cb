/*
 * Takes a companion fetch result and, when its text is non-empty and the request has an id, passes
 * both to the detector.
 */
package com.obleno.obfuscated.afr

import com.ad.core.utils.phone.ResultIO
import kotlin.jvm.internal.Lambda
import request.CompanionRequest

class CompanionResultHandler(
    private val detector: CompanionDetector,
    private val companion: CompanionRequest
) : Lambda<Unit>(1), (ResultIO<*, *>) -> Unit {
    override fun invoke(result: ResultIO<*, *>) {
        (result.success as Pair<String?, *>?)?.first?.let {
            // An empty string or a null first element reaches no detector call.
            if (it.isNotEmpty()) {
                companion.companionId?.let { id -> detector.companionDetected(id, it) }
            }
        }
    }
}
