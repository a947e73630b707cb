/*
 * Provides a mutable EvalContext in which consents, metrics, segments, the user id and the handler
 * are each backed by a private field. The session id is a plain property. The timestamp asks the
 * injected clock each time it is read.
 */
package com.welredor.queryengine.queries

import app.crdt.query.EvalContext

class QueryEffectEvalContext(private val clock: () -> Long) : EvalContext {
    private var segmentActivations: Map<String, Map<String, Boolean>> = mapOf()
    private var segmentTags: Map<String, List<String>> = mapOf()
    private var weights: Map<String, Map<String, Map<String, Double>>> = mapOf()
    override var consents: Map<String, Map<String, Boolean>>
        get() = segmentActivations
        set(newConsents) {
            segmentActivations = newConsents
        }
    override var metrics: Map<String, Map<String, Map<String, Double>>>
        get() = weights
        set(value) {
            weights = value
        }
    override var segments: Map<String, List<String>>
        get() = segmentTags
        set(value) {
            segmentTags = value
        }
    private var ownerId: String? = null
    override var userId: String?
        get() = ownerId
        set(value) {
            ownerId = value
        }
    override var sessionId: String? = null
    /**
     * By default the handler ignores its three arguments until a caller assigns a real one.
     */
    private var segmentActivationListener: (String, String, String) -> Unit = { _, _, _ -> }
    override var handler: (String, String, String) -> Unit
        get() = segmentActivationListener
        set(value) {
            segmentActivationListener = value
        }
    /**
     * Nothing is cached, so two reads can return different times.
     */
    override val timestamp: Long
        get() = clock()
}
