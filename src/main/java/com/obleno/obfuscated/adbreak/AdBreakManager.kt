/*
 * Plays a break of ads one after another and reports what happens to each one. startAd appends
 * each ad to a set of parallel per-ad lists, moves currentIndex forward, and steps the ad through
 * Initialized, PreparingForPlay, ReadyForPlay and DidStartPlaying before it reports impressions.
 * After that, AdPlayer callbacks change the current ad's state. They pass the change to
 * dispatchEvent, which notifies a weakly held primary listener and the module listeners, while
 * ImpressionsAndTrackingsReporting sends the matching tracking calls. Playback progress becomes a
 * fraction of the ad's duration so that PositionTracker can emit position events.
 */
package com.obleno.obfuscated.adbreak

import analytics.AnalyticsParams
import android.os.SystemClock
import com.ad.core.AdSDK
import com.ad.core.adBaseManager.AdBaseManagerAdapter
import com.ad.core.adBaseManager.AdBaseManagerListener
import com.ad.core.adBaseManager.AdEvent
import com.ad.core.adBaseManager.AdFormat
import com.ad.core.adBaseManager.internal.ImpressionsAndTrackingsReporting
import com.ad.core.adFetcher.model.Tracking
import com.ad.core.macro.MacroContext
import com.ad.core.module.AdBaseManagerForModules
import com.ad.core.module.AdDataForModules
import com.ad.core.module.AdManagerModuleListener
import com.ad.core.palSdk.PalNonceHandlerInterface
import com.ad.core.utils.common.extension.toSecondsTimestamp
import com.ad.core.utils.phone.UtilsPhone
import com.obleno.common.AdPlayer
import com.obleno.common.SDKError
import com.obleno.common.analytics.AnalyticsCollector
import com.obleno.common.analytics.AnalyticsCustomData
import com.obleno.common.analytics.AnalyticsEvent
import com.obleno.common.analytics.AnalyticsLifecycle
import com.obleno.common.macro.VASTErrorCode
import java.lang.ref.WeakReference
import java.util.HashSet
import java.util.LinkedHashMap
import kotlin.math.abs
import modules.ModuleEvent
import tracking.AdBaseManagerEvent
import tracking.PlaybackTracker
import tracking.PositionTracker

/**
 * Every per-ad list (allAds, states, startedFlags, durations, impressionFlags) gets exactly one
 * entry per startAd call. They therefore stay the same length, and currentIndex always points at
 * the most recently started ad.
 */
internal class AdBreakManager : AdBaseManagerForModules, AdPlayer.Listener, PlaybackTracker.Listener {

    override var videoViewId: Int? = null
    override var macroContext: MacroContext? = null
    override var adBaseManagerAdapter: WeakReference<AdBaseManagerAdapter>? = null
    override var adPlayer: AdPlayer? = null
        private set
    /**
     * Stays false until the first startAd. Until then the buffering, loading, pause, resume, ended
     * and error callbacks return early.
     */
    private var active = false
    private var adCount = 0
    private var playbackTracker: PlaybackTracker? = null
    override var analyticsLifecycle: AnalyticsLifecycle? = null

    override val analyticsCustomData: AnalyticsCustomData?
        get() = analyticsLifecycle?.customData

    private val allAds: MutableList<AdDataForModules> = mutableListOf()
    /**
     * Exposes only the ads started with AdFormat.NORMAL, not every ad in allAds.
     */
    override val ads: List<AdDataForModules>
        get() = normalAds
    /**
     * Begins empty, because allAds is empty at construction. startAd swaps in a new copied list
     * rather than changing this one, so a list already handed out through ads does not change
     * later.
     */
    private var normalAds: List<AdDataForModules> = allAds.toList()

    private var moduleListeners: HashSet<WeakReference<AdManagerModuleListener>> = hashSetOf()

    // State
    private val states: MutableList<AdEvent.Type.State> = mutableListOf()
    /**
     * Records whether the ad at the same index reached DidStartPlaying. skipAd uses it to choose
     * DidSkip or NotUsed, and completeCurrentAd uses it to decide whether DidFinishPlaying is sent
     * before Completed.
     */
    private val startedFlags: MutableList<Boolean> = mutableListOf()

    // Durations
    private val durations: MutableList<Double?> = mutableListOf()
    override val currentTime: Double
        get() = adPlayer?.currentTime ?: 0.0
    /**
     * Falls back in order: the duration passed to startAd (or read from the player), then the ad's
     * own duration, then 0.0. For example, a null entry with an ad duration of 15.0 gives 15.0,
     * and with no ad started it returns 0.0.
     */
    val currentAdDuration: Double
        get() = if (currentIndex == -1) 0.0 else durations[currentIndex]
            ?: allAds[currentIndex].duration ?: 0.0

    // Reporting
    private val impressionFlags: MutableList<Boolean> = mutableListOf()
    /**
     * Shared by every ad in the break; startAd calls cleanup on it before preparing each new ad.
     */
    override val impressionsAndTrackingsReporting: ImpressionsAndTrackingsReporting = ImpressionsAndTrackingsReporting()

    /**
     * Null until startAd sets it from the player's volume, so a mute or unmute tracking is sent
     * only when the volume crosses zero.
     */
    private var muted: Boolean? = null
    /**
     * Maps an ad id to a companion string, which startAd attaches to the ad when an entry exists
     * for its id.
     */
    private val companions: LinkedHashMap<String, String> = linkedMapOf()
    /**
     * -1 means no ad has been started yet; most methods return early in that case.
     */
    private var currentIndex: Int = -1
    override val palNonceHandler: PalNonceHandlerInterface? = null
    /**
     * Held weakly, so the manager does not keep the listener alive; a collected listener just
     * stops receiving events.
     */
    private var listener: WeakReference<AdBaseManagerListener>? = null

    val positionTracker: PositionTracker = PositionTracker()

    /**
     * Keeps the existing lifecycle id when one exists, so changing the custom data does not start
     * a new analytics lifecycle.
     */
    override fun setAnalyticsCustomData(analyticsCustomData: AnalyticsCustomData?) {
        analyticsLifecycle = if (analyticsLifecycle != null) {
            AnalyticsLifecycle(analyticsCustomData, analyticsLifecycle!!.id)
        } else {
            AnalyticsLifecycle(analyticsCustomData)
        }
    }

    override fun onTrackingStopped() {}

    override fun removeAdBaseManagerAdapter() {
        adBaseManagerAdapter = null
    }

    override fun setAdapter(adapter: AdBaseManagerAdapter) {
        adBaseManagerAdapter = WeakReference(adapter)
    }

    /**
     * Only notifies module listeners with an AdAdded event. The ad joins allAds and the per-ad
     * lists only when startAd is called for it.
     */
    override fun addAd(adData: AdDataForModules) {
        dispatchModuleEvent(
            ModuleEvent(
                eventType = AdEvent.Type.Other.AdAdded,
                adBaseManager = this,
                ad = adData
            )
        )
    }

    override fun setListener(listener: AdBaseManagerListener) {
        this.listener = WeakReference(listener)
    }

    override fun removeAdBaseManagerListener() {
        listener = null
    }

    /**
     * Progress and duration are in the same unit. For example, with a duration of 15.0, a progress
     * of 7.5 gives 0.5, and 14.8 is within 0.3 of the end so it is rounded to 1.0. The position
     * tracker returns the positions newly reached, or null if none, and each one is dispatched and
     * tracked.
     */
    override fun updateProgress(progress: Double) {
        if (currentIndex == -1) return

        val duration = currentAdDuration
        // A zero or unknown duration would make the fraction meaningless, so progress is dropped
        // until a duration is known.
        if (duration <= 0.0) return

        // Progress within 0.3 of the duration counts as the end of the ad
        val units = if (abs(progress - duration) < 0.3) 1.0
        else progress / duration

        positionTracker.updateProgress(units)?.also {
            reportPositions(it)
        }
    }

    /**
     * Buffering changes the state and notifies listeners, but sends no tracking call, unlike pause
     * and resume, which go through reportCurrentState.
     */
    override fun onBuffering() {
        UtilsPhone.runIfOnMainThread {
            if (active.not() || currentIndex == -1) return@runIfOnMainThread

            states[currentIndex] = AdEvent.Type.State.WillStartBuffering
            playbackTracker?.startTimeMetric()

            dispatchEvent(AdBaseManagerEvent(states[currentIndex], allAds[currentIndex]))
            playbackTracker?.stallBegin()
        }
    }

    override fun onBufferingFinished() {
        UtilsPhone.runIfOnMainThread {
            if (active.not() || currentIndex == -1) return@runIfOnMainThread

            states[currentIndex] = AdEvent.Type.State.DidFinishBuffering
            playbackTracker?.updateCurrentTimeTracking()
            dispatchEvent(AdBaseManagerEvent(states[currentIndex], allAds[currentIndex]))
            playbackTracker?.startTimeMetric()
        }
    }

    override fun onEnded() {
        UtilsPhone.runIfOnMainThread {
            if (active.not()) return@runIfOnMainThread

            completeCurrentAd()
        }
    }

    /**
     * The analytics event is logged even when no ad has started, because getOrNull(-1) gives a
     * null ad. Its message is cut to 200 characters. Error trackings and listener callbacks happen
     * only when there is a current ad.
     */
    override fun onError(error: String) {
        UtilsPhone.runIfOnMainThread {
            if (active.not()) return@runIfOnMainThread

            val errorAd = allAds.getOrNull(currentIndex)
            val errorMessage = error.take(200)
            AdSDK.analytics?.log(
                AnalyticsEvent(
                    name = "ad-manager-error",
                    categoryName = "ADREN",
                    level = AnalyticsCollector.Level.ERROR,
                    valueParams = mutableMapOf<String, Any>().apply {
                        putAll(AnalyticsParams.defaultParams(this@AdBreakManager, errorAd, null))
                        put("error", SDKError.SDKErrorCode.PLAYBACK_ERROR.rawValue.toString())
                        put("errorMessage", errorMessage)
                        put("vastError", VASTErrorCode.GENERAL_LINEAR_ERROR.toInt().toString())
                    },
                    customData = analyticsLifecycle?.customData?.params?.toMutableMap()
                )
            )
            if (currentIndex != -1) {
                val ad = allAds[currentIndex]
                impressionsAndTrackingsReporting.reportErrors(
                    this@AdBreakManager,
                    ad,
                    null,
                    impressionFlags[currentIndex]
                )
                // The same Error and event object go to the primary listener first and then to
                // each module listener still alive.
                val playbackError = Error(error)
                val errorEvent = AdBaseManagerEvent(
                    UtilsPhone.getErrorEventTypeFromPlayer(adPlayer),
                    ad
                )
                listener?.get()?.onEventErrorReceived(
                    adBaseManager = this@AdBreakManager,
                    adEvent = errorEvent,
                    error = playbackError
                )
                moduleListeners.forEach {
                    it.get()?.onEventErrorReceived(
                        adBaseManager = this@AdBreakManager,
                        adEvent = errorEvent,
                        error = playbackError
                    )
                }
            }
        }
    }

    override fun onLoading(sourceId: Int?) {
        UtilsPhone.runIfOnMainThread {
            if (active.not() || currentIndex == -1) return@runIfOnMainThread

            playbackTracker?.stallBegin()
        }
    }

    override fun onLoadingFinished(sourceId: Int?) {
        UtilsPhone.runIfOnMainThread {
            if (active.not() || currentIndex == -1) return@runIfOnMainThread

            playbackTracker?.updateCurrentTimeTracking()
        }
    }

    override fun onPause() {
        UtilsPhone.runIfOnMainThread {
            if (active.not() || currentIndex == -1) return@runIfOnMainThread

            states[currentIndex] = AdEvent.Type.State.DidPausePlaying
            playbackTracker?.startTimeMetric()
            playbackTracker?.stallBegin()
            playbackTracker?.startTimeMetric()
            reportCurrentState()
        }
    }

    override fun onResume() {
        UtilsPhone.runIfOnMainThread {
            if (active.not() || currentIndex == -1) return@runIfOnMainThread

            states[currentIndex] = AdEvent.Type.State.DidResumePlaying
            playbackTracker?.updateCurrentTimeTracking()
            reportCurrentState()
            playbackTracker?.startTimeMetric()
        }
    }

    /**
     * Unlike the other player callbacks, this one has no active check. Module listeners get the
     * volume event even before any ad starts, when the ad is null.
     */
    override fun onVolumeChanged(volume: Float) {
        UtilsPhone.runIfOnMainThread {
            super.onVolumeChanged(volume)
            val ad = allAds.getOrNull(currentIndex)
            dispatchModuleEvent(
                ModuleEvent(
                    eventType = AdEvent.Type.Other.VolumeChanged,
                    adBaseManager = this@AdBreakManager,
                    ad = ad,
                    extraAdData = mapOf(AdEvent.ExtraAdDataKeys.EVENT_VOLUME_KEY.rawValue to volume)
                )
            )
            if (ad != null) {
                // Tracking fires only on a change of state. For example, with muted false, a
                // volume of 0 sends MUTE and sets muted true, and a later volume of 0.5 sends
                // UNMUTE. Repeating the same volume sends nothing.
                if (muted == true && volume > 0f) {
                    muted = false
                    impressionsAndTrackingsReporting.reportTrackings(
                        adBaseManager = this@AdBreakManager,
                        adNonNull = ad,
                        currentAdDuration = currentAdDuration,
                        metric = Tracking.EventType.UNMUTE,
                        metricType = Tracking.MetricType.LINEAR_AD_METRIC,
                        isImpressionTrackerFired = impressionFlags[currentIndex]
                    )
                } else if (muted == false && volume == 0f) {
                    muted = true
                    impressionsAndTrackingsReporting.reportTrackings(
                        adBaseManager = this@AdBreakManager,
                        adNonNull = ad,
                        currentAdDuration = currentAdDuration,
                        metric = Tracking.EventType.MUTE,
                        metricType = Tracking.MetricType.LINEAR_AD_METRIC,
                        isImpressionTrackerFired = impressionFlags[currentIndex]
                    )
                }
            }
        }
    }

    /**
     * Not wrapped in runIfOnMainThread and not gated by active; it depends only on an ad having
     * been started. An ad that never reached DidStartPlaying is marked NotUsed instead of DidSkip.
     */
    override fun skipAd() {
        if (currentIndex == -1) return
        states[currentIndex] = if (startedFlags[currentIndex]) {
            AdEvent.Type.State.DidSkip
        } else {
            AdEvent.Type.State.NotUsed
        }
        playbackTracker?.startTimeMetric()
        playbackTracker?.stopPlaying()
        playbackTracker?.startTimeMetric()
        reportCurrentState()
    }

    /**
     * Expects currentIndex to point at a started ad; both callers check this or have just set it.
     */
    private fun reportPositions(positions: List<AdEvent.Type.Position>) {
        positions.forEach { position ->
            dispatchEvent(AdBaseManagerEvent(position, allAds[currentIndex]))
            impressionsAndTrackingsReporting.reportTrackings(
                adBaseManager = this,
                adNonNull = allAds[currentIndex],
                currentAdDuration = currentAdDuration,
                position = position,
                isImpressionTrackerFired = impressionFlags[currentIndex]
            )
        }
    }

    /**
     * Called on playback end and by startAd when the previous ad was not completed. Completed is
     * always sent last, after DidFinishPlaying if the ad had started.
     */
    fun completeCurrentAd() {
        if (currentIndex == -1) return

        playbackTracker?.startTimeMetric()
        playbackTracker?.stopPlaying()
        playbackTracker?.startTimeMetric()

        if (startedFlags[currentIndex]) {
            setState(AdEvent.Type.State.DidFinishPlaying)
        }
        setState(AdEvent.Type.State.Completed)
    }

    /**
     * Reads the lists at currentIndex without a bounds check, so callers must make sure an ad has
     * started. It notifies listeners before sending the tracking for the state.
     */
    fun reportCurrentState() {
        val state = states[currentIndex]
        val flag = impressionFlags[currentIndex]
        val ad = allAds[currentIndex]
        val duration = currentAdDuration
        dispatchEvent(AdBaseManagerEvent(state, ad))

        impressionsAndTrackingsReporting.reportTrackings(
            adBaseManager = this,
            adNonNull = ad,
            currentAdDuration = duration,
            state = state,
            isImpressionTrackerFired = flag
        )
    }

    /**
     * Dead weak references are skipped, not removed, so the module listener set never shrinks
     * here.
     */
    fun dispatchEvent(event: AdBaseManagerEvent) {
        listener?.get()?.onEventReceived(this, event)
        moduleListeners.forEach { it.get()?.onEventReceived(this, event) }
    }

    override fun onSkipAd(error: Error) {
        super.onSkipAd(error)
    }

    override fun onSeekToTrackEnd(trackIndex: Int) {}

    override fun onPlay() {

    }

    override fun onTrackChanged(newTrackIndex: Int) {
        super.onTrackChanged(newTrackIndex)
    }

    override fun onMetadata(metadataList: List<AdPlayer.MetadataItem>) {
        super.onMetadata(metadataList)
    }

    override fun onVideoSizeChanged(player: AdPlayer, width: Int, height: Int) {
        super.onVideoSizeChanged(player, width, height)
    }

    /**
     * Returns silently when currentIndex is outside allAds. Setting DidStartPlaying this way also
     * marks the ad as started.
     */
    fun setState(state: AdEvent.Type.State) {
        if (currentIndex < 0 || currentIndex > allAds.size - 1) return
        states[currentIndex] = state
        if (state == AdEvent.Type.State.DidStartPlaying) startedFlags[currentIndex] = true
        dispatchEvent(AdBaseManagerEvent(state, allAds[currentIndex]))
    }

    /**
     * startTime is an uptime timestamp in milliseconds. Each step's delay is measured from it, and
     * a null startTime gives a delay of 0 for every step.
     */
    fun startAd(ad: AdDataForModules, duration: Double?, startTime: Long?, impressionTrackerFired: Boolean) {
        // A previous ad still in progress is closed first, so its DidFinishPlaying and Completed
        // events come before this ad's Initialized.
        if (currentIndex != -1) {
            val state = states[currentIndex]
            if (state != AdEvent.Type.State.Completed) {
                completeCurrentAd()
            }
        }

        ad.id?.also { id ->
            companions[id]?.let { companion ->
                ad.addAdCompanion(companion)
            }
        }

        if (ad.adFormat == AdFormat.NORMAL) {
            normalAds = normalAds.toMutableList().apply {
                add(ad)
            }.toList()
        }

        allAds.add(ad)
        // From the first ad on, the player callbacks act on the current ad.
        active = true

        // allAds already holds the new ad, so after the increment currentIndex is that ad's index,
        // and the following appends fill that index in the other lists.
        currentIndex++
        muted = adPlayer?.getVolume() == 0f
        adCount++
        states.add(AdEvent.Type.State.Initialized)
        startedFlags.add(false)
        durations.add(duration)
        impressionFlags.add(impressionTrackerFired)

        // For example, with startTime 1000 and an uptime of 1250, Initialized carries a delay of
        // 250 ms; each later step measures its own, slightly larger delay.
        val delayBeforeInitialize = startTime?.let { SystemClock.uptimeMillis() - it } ?: 0L
        val initializeState = states[currentIndex]
        val initializedAd = allAds[currentIndex]
        dispatchEvent(
            AdBaseManagerEvent(
                eventType = initializeState,
                ad = initializedAd,
                extraAdData = mapOf(AdEvent.ExtraAdDataKeys.EVENT_DELAY_KEY.rawValue to delayBeforeInitialize)
            )
        )
        // Tracking state is reset before PreparingForPlay so that positions and trackings from the
        // previous ad do not carry over.
        playbackTracker?.reset()
        impressionsAndTrackingsReporting.cleanup()
        positionTracker.reset()
        states[currentIndex] = AdEvent.Type.State.PreparingForPlay

        val waitBeforePrepareForPlay = startTime?.let { SystemClock.uptimeMillis() - it } ?: 0L
        val prepareAd = states[currentIndex]
        val prepareAdData = allAds[currentIndex]
        dispatchEvent(
            AdBaseManagerEvent(
                eventType = prepareAd,
                ad = prepareAdData,
                extraAdData = mapOf(AdEvent.ExtraAdDataKeys.EVENT_DELAY_KEY.rawValue to waitBeforePrepareForPlay)
            )
        )

        val waitBeforeReadyForPlay = startTime?.let { SystemClock.uptimeMillis() - it } ?: 0L
        states[currentIndex] = AdEvent.Type.State.ReadyForPlay
        dispatchEvent(
            AdBaseManagerEvent(
                eventType = states[currentIndex],
                ad = allAds[currentIndex],
                extraAdData = mapOf(AdEvent.ExtraAdDataKeys.EVENT_DELAY_KEY.rawValue to waitBeforeReadyForPlay)
            )
        )

        // Lets the position tracker report the Loaded position before playback start is announced.
        positionTracker.updateState(AdEvent.Type.Position.Loaded)?.also {
            reportPositions(it)
        }

        states[currentIndex] = AdEvent.Type.State.DidStartPlaying
        startedFlags[currentIndex] = true
        // A duration given to startAd takes priority; the player's duration is read only when none
        // was given, and before the position tracker needs the total duration.
        if (durations[currentIndex] == null) {
            durations[currentIndex] = adPlayer?.getDuration()
        }
        positionTracker.updateTotalDuration(allAds[currentIndex], currentAdDuration)
        val delayBeforeDidStartPlaying = startTime?.let { SystemClock.uptimeMillis() - it } ?: 0L
        playbackTracker?.startPlaying(timeToStartPlaying = delayBeforeDidStartPlaying.toSecondsTimestamp())
        dispatchEvent(
            AdBaseManagerEvent(
                eventType = states[currentIndex],
                ad = allAds[currentIndex],
                extraAdData = mapOf(AdEvent.ExtraAdDataKeys.EVENT_DELAY_KEY.rawValue to delayBeforeDidStartPlaying)
            )
        )
        playbackTracker?.startTimeMetric()

        // Impressions are reported last, after listeners have seen DidStartPlaying; the stored
        // impression flag tells the reporter whether the impression tracker had already fired.
        impressionsAndTrackingsReporting.reportImpressions(
            adBaseManager = this@AdBreakManager,
            adNonNull = allAds[currentIndex],
            isImpressionTrackerFired = impressionFlags[currentIndex]
        )
    }

    /**
     * Only module listeners receive module events; the primary listener does not.
     */
    private fun dispatchModuleEvent(event: ModuleEvent) {
        for (it in moduleListeners) {
            it.get()?.onModuleEventReceived(this, event)
        }
    }
}
