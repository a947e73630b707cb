/*
 * Turns a player state change into an OM media event or holds it until the ad session can take it.
 * Before the session starts, each state is queued on the tracker's pendingPlayerStates. While the
 * session is active, a state is published only when it differs from the last one, and the
 * tracker's lastVideoState is then updated. After the session finishes, the state is only logged
 * and dropped. The tracker's adSessionStarted and adSessionFinished flags pick the case, so both
 * must be set before this runs.
 */
package com.obleno.obfuscated.cylalix

import adsession.AdSessionImpl
import com.obleno.common.log.DefaultLogger
import com.obleno.common.video.AdVideoState
import com.obleno.obfuscated.media.PlayerState
import com.google.android.gms.internal.cast.d1_2
import jsonutil.JsonUtils
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import viewability.OmsdkVideoTrackerImpl
import webview.WebViewBridge

internal class PlayerStateUpdate(private val tracker: OmsdkVideoTrackerImpl, private val playerState: PlayerState) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val tracker = tracker
        val playerState = playerState
        // Neither started nor finished, so the state is queued and nothing is sent yet.
        if (!tracker.adSessionStarted && !tracker.adSessionFinished) {
            DefaultLogger.i(
                "CylalixTracker",
                "processPlayerState(): Adding pending state " + playerState + " since ad Session is NOT started yet"
            )
            tracker.pendingPlayerStates.add(playerState)
            return
        }
        if (tracker.adSessionStarted && !tracker.adSessionFinished) {
            // A null lastVideoState makes the left side null, so the first state of an active
            // session is always published; when toPlayerState of the last state equals the new
            // state, nothing happens.
            if ((tracker.lastVideoState?.let { OmsdkVideoTrackerImpl.toPlayerState(it) }) != playerState) {
                DefaultLogger.i(
                    "CylalixTracker",
                    "processPlayerState(): Calling videoEvents.playerStateChange for " + playerState + " (during active session)"
                )
                val mediaEvents = tracker.mediaEvents
                if (mediaEvents != null) {
                    DefaultLogger.d("P:CylalixMediaEvents", "playerStateChange() called with: playerState = [" + playerState + "]")
                    val omidMediaEvents = mediaEvents.omidMediaEvents
                    if (omidMediaEvents != null) {
                        d1_2.g(omidMediaEvents.adSession as AdSessionImpl)
                        // The payload has the form {"state": playerState} and goes to the
                        // session's web view as a playerStateChange media event.
                        val stateJson = JSONObject()
                        JsonUtils.putValue(stateJson, "state", playerState)
                        WebViewBridge.callJs(
                            (omidMediaEvents.adSession as AdSessionImpl).statePublisher.getWebView(),
                            "publishMediaEvent",
                            "playerStateChange",
                            stateJson
                        )
                    }
                }
                // This runs even when mediaEvents or omidMediaEvents is null, so the state is
                // recorded as last seen even if nothing was published.
                tracker.lastVideoState = when (playerState) {
                    PlayerState.COLLAPSED -> AdVideoState.COLLAPSED
                    PlayerState.EXPANDED -> AdVideoState.EXPANDED
                    PlayerState.FULLSCREEN -> AdVideoState.FULLSCREEN
                    PlayerState.MINIMIZED -> AdVideoState.MINIMIZED
                    PlayerState.NORMAL -> AdVideoState.NORMAL
                }
                return
            }
            return
        }
        // Reached whenever adSessionFinished is true, whether or not the session ever started.
        DefaultLogger.d("CylalixTracker", "Dropping PlayerState: " + playerState + " as the ad session is finished")
    }
}
