/*
 * Exposes an Rx stream pairing a string with string-keyed state-sync query states.
 */
package app.rx2

import com.welredor.android.engine.model.QueryState

import kotlin.Pair

interface SyncStateSource {
    fun stream(): io.reactivex.Observable<Pair<String, Map<String, QueryState.StateSyncQueryState>>>
}
