/*
 * Exposes an Rx stream pairing a string with a list of strings.
 */
package app.rx2

import kotlin.Pair

interface SegmentSource {
    fun segments(): io.reactivex.Observable<Pair<String, List<String>>>
}
