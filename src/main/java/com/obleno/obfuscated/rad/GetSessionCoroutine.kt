/*
 * Returns a session id for a podcast URL through the callback. The stored row's id is reused while
 * timestamp is below its start plus s80.k; otherwise a fresh UUID starts a new session. Each call
 * records the timestamp as the last activity.
 */
package com.obleno.obfuscated.rad

import com.obleno.core.podcast.internal.rad.db.SessionModel
import com.android.billingclient.api.f0_2
import com.google.android.gms.internal.ads.s80
import java.util.UUID

class GetSessionCoroutine(
        val podcastUrl: String,
        val timestamp: Long,
        val callback: (String) -> Unit
) {
    fun invokeSuspend() {
        val session = f0_2.c?.dao()?.getSessionByUrl(podcastUrl)
        val res: String
        if (session != null) {
            // Keep the stored session id while it is still within the session timeout
            if (timestamp < session.startTimestamp + s80.k) {
                res = session.sessionId
            } else {
                res = UUID.randomUUID().toString()
                session.startTimestamp = timestamp
                session.sessionId = res
            }
            session.lastTimestamp = timestamp
            f0_2.c?.dao()?.updateSession(session)
            callback(res)
            return
        }
        // With no stored row, a new session starts and ends at this timestamp. If f0_2.c is null
        // nothing is saved, yet the id is still delivered.
        val uuid = UUID.randomUUID().toString()
        f0_2.c?.dao()?.insertSession(SessionModel(podcastUrl, uuid, timestamp, timestamp))
        callback(uuid)
    }
}
