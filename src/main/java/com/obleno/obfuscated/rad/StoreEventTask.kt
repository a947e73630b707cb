/*
 * Serializes an event's parameters to JSON and inserts one EventModel row through the database's
 * event DAO. The params values are first turned into strings. The topParams are serialized with
 * values of any type.
 */
package com.obleno.obfuscated.rad

import com.obleno.core.podcast.internal.rad.db.EventModel
import com.obleno.core.podcast.internal.rad.db.RadEventDatabase
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import app.event.RadEvent

internal class StoreEventTask(private val database: RadEventDatabase, private val timestamp: Ref.LongRef, private val sessionData: RadEvent, private val stringParams: String, private val eventParams: String, private val flag: Ref.BooleanRef) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val strListType = Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)
        val stringAdapter = Moshi.Builder().build().adapter<Map<String, String>>(strListType)
        val params = stringAdapter.toJson(sessionData.params.mapValues { it.value.toString() })
        val paramsType = Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
        val paramsAdapter = Moshi.Builder().build().adapter<Map<String, Any>>(paramsType)
        val paramsJson = paramsAdapter.toJson(sessionData.topParams)
        // The row gets id 0 and a final 0L, along with the timestamp held in the LongRef at the
        // time this runs.
        database.eventDao().insertEvent(EventModel(0, stringParams, eventParams, sessionData.szEventTime, timestamp.element, paramsJson, params, 0L))
    }
}
