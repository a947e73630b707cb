/*
 * Context that every query receives: evaluation timestamp, session and user ids, a three-string
 * callback, and segment, metric and consent maps.
 */
package app.crdt.query

interface EvalContext {
    val timestamp: Long
    var sessionId: String?
    var userId: String?
    var handler: ((String, String, String) -> Unit)
    var segments: Map<String, List<String>>
    var metrics: Map<String, Map<String, Map<String, Double>>>
    var consents: Map<String, Map<String, Boolean>>
}
