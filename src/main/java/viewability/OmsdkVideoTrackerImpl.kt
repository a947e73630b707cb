package viewability

import adsession.AdSessionConfig
import adsession.AdSessionContext
import adsession.AdSessionImpl
import adsession.Partner
import adsession.VerificationScriptResource
import com.ad.core.video.AdVideoView
import com.google.android.gms.internal.ads.gk0
import com.google.android.gms.internal.cast.r0_2
import com.obleno.common.video.AdVideoState
import com.obleno.obfuscated.cylalix.PlayerStateUpdate
import com.obleno.obfuscated.cylalix.StartTrackingTask
import com.obleno.obfuscated.media.PlayerState
import com.obleno.obfuscated.session.AdSessionType
import com.obleno.obfuscated.session.AdType
import com.obleno.obfuscated.session.ImpressionType
import com.obleno.obfuscated.session.Owner
import coroutine.MediaFileResult
import coroutineinternal.MainDispatcher
import coroutinescope.ScopeBuilder
import cylalix.CustomClickWrapper
import kotlinx.coroutines.launch
import mediaevents.MediaEvents

/**
 * The viewability tracker of a video ad shown in an [AdVideoView]: its session measures the view,
 * and the player's state changes (normal, fullscreen, ...) are published once the session has
 * started, those reported before waiting for it.
 */
class OmsdkVideoTrackerImpl(
    private val factory: gk0,
    private val verificationScripts: List<VerificationScriptResource>,
    var videoView: AdVideoView?
) {
    /** The session's media events; omidMediaEvents is dropped when the session ends. */
    class MediaEventsHolder(var omidMediaEvents: MediaEvents?)

    var adSession: AdSessionImpl? = null
    var mediaEvents: MediaEventsHolder? = null
    var adSessionStarted = false
    var adSessionFinished = false
    val pendingPlayerStates = ArrayList<PlayerState>()
    var lastVideoState: AdVideoState? = null

    private val scope = ScopeBuilder.createScope(MediaFileResult() + MainDispatcher.dispatcher)

    /** Creates the session on the video view and starts it. */
    fun startTracking() {
        scope.launch { StartTrackingTask(this@OmsdkVideoTrackerImpl).invoke(this) }
    }

    fun updatePlayerState(state: AdVideoState) {
        scope.launch { PlayerStateUpdate(this@OmsdkVideoTrackerImpl, toPlayerState(state)).invoke(this) }
    }

    fun createAdSession(videoView: AdVideoView): AdSessionImpl {
        if (!r0_2.c.a) {
            r0_2.c(factory.a)
        }
        val config = AdSessionConfig(AdType.VIDEO, ImpressionType.BEGIN_TO_RENDER, AdSessionType.NATIVE, AdSessionType.NATIVE)
        val context = AdSessionContext(
            factory.b as Partner, (factory.c as CustomClickWrapper).getContentUrl(), verificationScripts, "", "", Owner.NATIVE
        )
        val session = AdSessionImpl(config, context)
        session.registerAdView(videoView)
        val events = MediaEvents(session)
        session.statePublisher.mediaEvents = events
        mediaEvents = MediaEventsHolder(events)
        return session
    }

    /** Starts the session, if there is one, then publishes the states that waited for it. */
    suspend fun startAdSession() {
        adSession?.start()
        adSessionStarted = true
        val pending = ArrayList(pendingPlayerStates)
        pendingPlayerStates.clear()
        pending.forEach { PlayerStateUpdate(this, it).invoke(scope) }
    }

    companion object {
        @JvmStatic
        fun toPlayerState(state: AdVideoState): PlayerState = when (state) {
            AdVideoState.COLLAPSED -> PlayerState.COLLAPSED
            AdVideoState.EXPANDED -> PlayerState.EXPANDED
            AdVideoState.FULLSCREEN -> PlayerState.FULLSCREEN
            AdVideoState.MINIMIZED -> PlayerState.MINIMIZED
            AdVideoState.NORMAL -> PlayerState.NORMAL
        }
    }
}
