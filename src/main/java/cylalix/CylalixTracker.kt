/*
 * Base for ad measurement trackers that builds one AdSession with its AdEvents and, for
 * non-display creatives, MediaEvents, then ties reporting of user interactions to the session
 * lifecycle. The constructor validates the creative and impression types, builds the session
 * inside a catch-all so that a failure leaves adSession null, and logs an analytics error for each
 * events object it could not build. Interactions reported before startTracking2 are queued in
 * pendingStates. startTracking2 starts the session, sets started and replays the queue in order.
 * After that, each interaction is published to the session's web view until finished is true.
 */
package cylalix

import adsession.AdEvents
import adsession.AdSession
import adsession.AdSessionConfig
import adsession.AdSessionContext
import adsession.Partner
import adsession.VerificationScriptResource
import com.ad.core.AdSDK
import com.ad.core.utils.phone.UtilsPhone
import com.obleno.common.analytics.AnalyticsCollector
import com.obleno.common.analytics.AnalyticsEvent
import com.obleno.common.log.DefaultLogger
import com.obleno.obfuscated.interaction.InteractionType
import com.obleno.obfuscated.session.AdSessionType
import com.obleno.obfuscated.session.AdType
import com.obleno.obfuscated.session.ImpressionType
import com.obleno.obfuscated.session.Owner
import com.google.android.gms.internal.ads.gk0
import com.google.android.gms.internal.cast.d1_2
import com.google.android.gms.internal.cast.r0_2
import coroutine.MediaFileResult
import coroutineinternal.CoroutineScopeImpl
import coroutineinternal.MainDispatcher
import coroutinescope.ScopeBuilder
import eventsfactory.MediaEventsFactory
import jsbridge.LoadingDialog
import jsonutil.JsonUtils
import mediaevents.MediaEvents
import org.json.JSONObject

/**
 * Construction throws IllegalArgumentException for DEFINED_BY_JAVASCRIPT types; otherwise it
 * completes, with adSession, adEvents and mediaEvents possibly null.
 */
abstract class CylalixTracker(
    cylalixAdSessionFactory: gk0,
    cylalixAdEventsFactory: ResultChecks,
    cylalixMediaEventsFactory: MediaEventsFactory,
    verificationScripts: ArrayList<VerificationScriptResource>,
    mediaDuration: MediaDuration,
    creativeType: AdType,
    impressionType: ImpressionType
) {
    val creativeType: AdType

    val adSession: AdSession?
    val adEvents: CylalixAdEvents?
    val mediaEvents: CylalixMediaEvents?
    val scope: CoroutineScopeImpl

    /**
     * Set to true only in startTracking2; while both flags are false, interactions are queued
     * instead of sent.
     */
    var started: Boolean = false
    /**
     * When true, trackUserInteraction drops every interaction, whatever the value of started.
     */
    var finished: Boolean = false
    var enabled: Boolean = false

    /**
     * Read once from mediaDuration, so later changes to that object are not seen here.
     */
    val duration: Float
    /**
     * Typed as Any, so a value of any type can be queued; startTracking2 replays InteractionType
     * entries and treats anything else as unknown.
     */
    val pendingStates: ArrayList<Any>

    init {
        this.creativeType = creativeType

        // Activate the OM SDK if needed; activation failures are ignored.
        if (!r0_2.c.a) {
            try {
                r0_2.c(cylalixAdSessionFactory.a)
            } catch (e: Exception) {
            }
        }

        // The impression is always owned natively; media events only for non-display creatives.
        val impressionOwner = AdSessionType.NATIVE
        // For example, VIDEO or AUDIO follows the impression owner and gets NATIVE.
        val mediaEventsOwner = if (creativeType !== AdType.HTML_DISPLAY &&
            creativeType !== AdType.NATIVE_DISPLAY
        ) {
            impressionOwner
        } else {
            AdSessionType.NONE
        }

        d1_2.d("Impression owner is null", impressionOwner)
        if (impressionOwner === AdSessionType.NONE) {
            throw IllegalArgumentException("Impression owner is none")
        }

        // These checks run outside the try below, so a JavaScript-defined type fails construction
        // instead of producing a null session.
        if (creativeType === AdType.DEFINED_BY_JAVASCRIPT) {
            throw IllegalArgumentException("ImpressionType/CreativeType can only be defined as DEFINED_BY_JAVASCRIPT if Impression Owner is JavaScript")
        }

        if (impressionType === ImpressionType.DEFINED_BY_JAVASCRIPT) {
            throw IllegalArgumentException("ImpressionType/CreativeType can only be defined as DEFINED_BY_JAVASCRIPT if Impression Owner is JavaScript")
        }

        val adSessionConfig = AdSessionConfig(creativeType, impressionType, impressionOwner, mediaEventsOwner)

        // Any failure while building the session leaves it null.
        var adSession: AdSession? = null
        try {
            // A failed cast here throws ClassCastException, which the catch below turns into a
            // null session.
            val contentUrl = (cylalixAdSessionFactory.c as CustomClickWrapper).getContentUrl()
            val partner = cylalixAdSessionFactory.b as Partner
            d1_2.d("Partner is null", partner)
            val context =
                AdSessionContext(partner, contentUrl, verificationScripts, "", "", Owner.NATIVE)
            if (!r0_2.c.a) {
                throw IllegalStateException("Method called before OM SDK activation")
            }

            adSession = AdSession(adSessionConfig, context)
        } catch (e: Exception) {
        }
        // Assigned after the try so the val gets exactly one value whether or not the build
        // succeeded.
        this.adSession = adSession

        adEvents = if (adSession != null) {
            // This check is outside the try, so its IllegalStateException escapes the constructor.
            if (adSession.statePublisher.adEvents != null) {
                throw IllegalStateException("AdEvents already exists for AdSession")
            }
            d1_2.f(adSession)
            val innerEvents = AdEvents(adSession, 0)
            // Registered on the state publisher before wrapping, so a second AdEvents for this
            // session is rejected by the check above.
            adSession.statePublisher.adEvents = innerEvents
            CylalixAdEvents(innerEvents)
        } else {
            val map = mutableMapOf<String, String>()
            val event = AnalyticsEvent(TAG_CYLALIX_BAD_ADEVENTS, "CYLALIX", AnalyticsCollector.Level.ERROR, map)
            // If AdSDK has no analytics instance, the failure is not reported anywhere.
            AdSDK.analytics?.log(event)
            null
        }

        // Built after AdEvents and before the session starts. A started session or an existing
        // MediaEvents throws. HTML_DISPLAY and NATIVE_DISPLAY get owner NONE, so they get no
        // MediaEvents.
        mediaEvents = if (adSession != null && adSession.configuration.mediaEventsOwner === AdSessionType.NONE) {
            null
        } else if (adSession != null) {
            val config = adSession.configuration
            if (AdSessionType.NATIVE !== config.mediaEventsOwner) {
                throw IllegalStateException("Cannot create MediaEvents for JavaScript AdSession")
            }
            // startTracking2 is what starts the session, so building MediaEvents in the
            // constructor keeps it ahead of start.
            if (adSession.isStarted) {
                throw IllegalStateException("AdSession is started")
            }
            d1_2.f(adSession)
            val statePublisher = adSession.statePublisher
            if (statePublisher.mediaEvents != null) {
                throw IllegalStateException("MediaEvents already exists for AdSession")
            }
            val mediaEventsInner = MediaEvents(adSession)
            // Registering it lets the duplicate check above reject a second MediaEvents for the
            // same session.
            statePublisher.mediaEvents = mediaEventsInner
            CylalixMediaEvents(mediaEventsInner)
        } else {
            val map = mutableMapOf<String, String>()
            val event = AnalyticsEvent(TAG_CYLALIX_BAD_MEDIA_EVENTS, "CYLALIX", AnalyticsCollector.Level.ERROR, map)
            AdSDK.analytics?.log(event)
            null
        }

        // Each tracker gets its own scope, built on the main dispatcher.
        scope = ScopeBuilder.createScope(MediaFileResult() + MainDispatcher.dispatcher)
        duration = mediaDuration.duration
        pendingStates = ArrayList()
    }

    /**
     * With a null session, start and its analytics event are skipped but started is still set, so
     * the replay below reaches no events because mediaEvents is also null.
     */
    fun startTracking2() {
        DefaultLogger.i(TAG, "startTracking(): Calling CYLALIX adSession?.start()")

        adSession?.let {
            val event = AnalyticsEvent(TAG_CYLALIX_AD_SESSION_START, "CYLALIX", AnalyticsCollector.Level.INFO, emptyMap())
            AdSDK.analytics?.log(event)

            it.start()
        }

        // Must be set before the replay; otherwise trackUserInteraction would add to pendingStates
        // while the loop iterates it and throw ConcurrentModificationException.
        started = true
        // Replay the interactions queued before the session started.
        for (pendingState in pendingStates) {
            if (pendingState is InteractionType) {
                trackUserInteraction(pendingState)
            } else if (UtilsPhone.isDebuggable()) {
                throw IllegalArgumentException("Unknown pending state: [$pendingState]")
            } else {
                DefaultLogger.d(TAG, "Unknown pending state: [$pendingState]")
            }
        }
        // Cleared after the loop rather than during it, because removing from an ArrayList while
        // iterating it throws.
        pendingStates.clear()
    }

    /**
     * Does nothing by default; subclasses may override it.
     */
    open fun onReady() {
    }

    abstract fun onSessionEnd()

    /**
     * Example: two calls before startTracking2 queue two entries; a call after start publishes at
     * once; a call after finished becomes true is only logged.
     */
    fun trackUserInteraction(interactionType: InteractionType) {
        if (started || finished) {
            // Here at least one flag is set, so this test lets finished win: started and finished
            // together still drop the interaction.
            if (started.not() || finished) {
                DefaultLogger.d(TAG, "Dropping InteractionType: $interactionType as the ad session is finished")
            } else {
                val cylalixMediaEvents = mediaEvents
                if (cylalixMediaEvents != null) {
                    DefaultLogger.d(
                        "P:CylalixMediaEvents",
                        "adUserInteraction() called with: interactionType = [$interactionType]"
                    )
                    val innerEvents = cylalixMediaEvents.mediaEvents
                    if (innerEvents != null) {
                        d1_2.g(innerEvents.adSession as AdSession)
                        // The payload is a JSON object with a single interactionType key, sent as
                        // the adUserInteraction media event.
                        val json = JSONObject()
                        JsonUtils.put(json, "interactionType", interactionType)
                        LoadingDialog.invokeJavascript(
                            (innerEvents.adSession as AdSession).statePublisher.getWebView(),
                            "publishMediaEvent",
                            "adUserInteraction",
                            json
                        )
                    }
                }
            }
        } else {
            // Queued for startTracking2; the list keeps growing until then.
            pendingStates.add(interactionType)
        }
    }

    companion object {
        private const val TAG = "CylalixTracker"

        /**
         * Event names logged to analytics when the AdEvents or MediaEvents wrapper could not be
         * built, and when a session starts.
         */
        private const val TAG_CYLALIX_BAD_ADEVENTS = "cylalix-bad-adEvents"
        private const val TAG_CYLALIX_BAD_MEDIA_EVENTS = "cylalix-bad-media-events"
        private const val TAG_CYLALIX_AD_SESSION_START = "cylalix-adSession-start"
    }
}
