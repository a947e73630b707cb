/*
 * Deletes sent events, then expired and stale ones, using f0_2.d and the current time in epoch
 * seconds. It does nothing while f0_2.c is null.
 */
package com.obleno.obfuscated.rad

import com.android.billingclient.api.f0_2
import kotlinx.coroutines.CoroutineScope

internal class CleanupOldDataTask() : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        f0_2.c?.eventDao()?.deleteSentEvents()
        f0_2.c?.let {
            val expiration = System.currentTimeMillis() / 1000
            it.eventDao().deleteExpiredEvents(f0_2.d, expiration)
            it.eventDao().deleteStaleEvents(f0_2.d, expiration)
        }
    }
}
