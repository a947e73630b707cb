/*
 * Runs a repeating job on the main looper that moves stored events into upload batches. Each run
 * purges expired and stale events. It then takes up to batchSize unsent events per tracking URL
 * and stamps them as sent. For each URL it groups the events into sessions by session id and
 * parameters and serializes them into one JSON payload. That payload is queued as an UploadSession
 * on RadUploader.pendingBatches, and the uploader's task is run at once.
 */
package com.obleno.obfuscated.rad

import android.os.Handler
import android.os.Looper
import com.ad.core.podcast.internal.model.RadAudioSessionModel
import com.obleno.core.podcast.internal.rad.db.EventModel
import com.android.billingclient.api.f0_2
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.event.UploadSession

internal object RadScheduler {
    /**
     * Period between runs in seconds; the default is one hour, multiplied by 1000 when posted.
     */
    var progressIntervalSeconds: Long = 60 * 60
    /**
     * Upper limit on events fetched per tracking URL in one run.
     */
    var batchSize: Int = 100

    val handler = Handler(Looper.getMainLooper())

    // Reschedules itself and queues the stored events for upload
    val progressUpdate = object : Runnable {
        override fun run() {
            // The next run is posted before the work starts, so runs keep a fixed period however
            // long the IO work takes.
            handler.postDelayed(this, progressIntervalSeconds * 1000)
            // A new IO scope is made for each run, so the database work stays off the main thread.
            CoroutineScope(Dispatchers.IO).launch {
                ProgressUpdate()
            }
        }
    }
}

private fun ProgressUpdate() {
    val batchSize = RadScheduler.batchSize
    var groupedEvents = mutableMapOf<String, List<EventModel>>()
    val expiration = System.currentTimeMillis() / 1000

    f0_2.c?.let { database ->
        database.eventDao().deleteExpiredEvents(f0_2.d, expiration)
        database.eventDao().deleteStaleEvents(f0_2.d, expiration)
        // Each URL is queried on its own, so one run can take up to batchSize events for every
        // URL.
        database.eventDao().getTrackingUrls()?.let { lastUrl ->
            for (url in lastUrl) {
                val events = database.eventDao().getEventsToSend(batchSize, url)
                if (events != null) {
                    groupedEvents[url] = events
                }
                events?.let {
                    // All events of one URL batch get the same sentAt in epoch seconds before
                    // their upload is queued.
                    val markSentAt = System.currentTimeMillis() / 1000
                    for (event in it) {
                        event.sentAt = markSentAt
                        database.eventDao().updateEvent(event)
                    }
                }

            }
        }
    }


    for (url in groupedEvents.keys) {
        groupedEvents[url]?.let { events ->
            val pendingSendings = RadUploader.pendingBatches
            var body = RadAudioSessionModel(mutableListOf())

            for (event in events) {

                // A sessionParams value that is null or fails to parse becomes an empty map, so
                // that event only joins sessions with no extra keys.
                val paramsTypes = Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
                val paramsAdapter = Moshi.Builder().build().adapter<Map<String, Any>>(paramsTypes)
                val params: Map<String, Any> = try {
                    paramsAdapter.fromJson(event.sessionParams)  ?: emptyMap()

                } catch (e: Exception) {
                    e.toString()
                    emptyMap<String, Any>()
                }

                var hasFoundSessionMatch = false;

                // Only the first session with the same id and parameters receives the event
                for (session in body.sessions) {
                    // The session's parameters are rebuilt without "sessionId" and "events"; for
                    // example, {sessionId: "a", k: 1, events: [...]} gives id "a" and parameters
                    // {k: 1}.
                    var sessionId = ""
                    var sp = mutableMapOf<String, Any>()
                    for (key in session.keys) {
                        if (key == "sessionId") sessionId = session[key].toString()
                        else if (key == "events") {}
                        else {session[key]?.let { sp[key] = it }}
                    }

                    if (sessionId == event.sessionId && params == sp) {
                        hasFoundSessionMatch = true
                        session["events"]?.let {
                            val sessionEvents = it as? MutableList<Map<String, Any>>
                            sessionEvents?.add(event.toEventMap())
                        }
                        break
                    }
                }

                if (hasFoundSessionMatch == false) {
                    // With no match, a new session is built from the id, the flattened parameters
                    // and a one-event list.
                    val session = mutableMapOf<String, Any>()
                    session["sessionId"] = event.sessionId
                    for (entry in params) { session[entry.key] = entry.value  }
                    session["events"] = mutableListOf(event.toEventMap())
                    body.sessions.add(session)
                }
            }
            val adapter = Moshi.Builder().build().adapter(RadAudioSessionModel::class.java)
            val payload =  adapter.toJson(body)

            // The upload records the URL, its creation time in seconds, the JSON body and the ids
            // of every event it carries.
            val pendingSending = UploadSession(
                url, System.currentTimeMillis() / 1000, payload, mutableListOf(
                    *events.map { it.id }.toTypedArray()
                )
            )

            pendingSendings.add(pendingSending)





        }
    }
    // When events were queued, any scheduled uploadTask run is removed on the main handler and the
    // task runs there immediately.
    if (groupedEvents.isNotEmpty()) {
        RadUploader.mainHandler.post {
            RadUploader.mainHandler.removeCallbacks(RadUploader.uploadTask)
            RadUploader.uploadTask.run()
        }
    }
}
