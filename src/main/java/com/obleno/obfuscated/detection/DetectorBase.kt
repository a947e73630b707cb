/*
 * Follows ad playback state events, measures how long the ad has played with a main-thread timer,
 * and, once that timer has expired and the connected wearables are known, claims this detector's
 * type slot in DetectorSlots. While it holds the slot, it reports highlight start and end as
 * playback pauses and resumes. onStateChanged updates the flags and the timer, then calls
 * refreshTracking, which turns those flags into register, unregister and highlight transitions
 * through the abstract hooks. Events before DidStartPlaying are ignored, and DidFinishPlaying
 * schedules dispose after the extendable delay.
 */
package com.obleno.obfuscated.detection

import android.media.AudioAttributes
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import com.ad.core.AdSDK
import com.ad.core.adBaseManager.AdEvent
import com.ad.core.utils.common.PermissionUtils
import com.ad.core.utils.common.extension.toMillisecondsTimestamp
import com.ad.core.wear.communication.WatchMessageSender
import com.obleno.interactivead.internal.detection.Detector
import com.obleno.interactivead.internal.model.DetectorParams
import com.obleno.interactivead.internal.model.MethodTypeData
import com.obleno.obfuscated.primary.PrimaryDetector
import com.obleno.obfuscated.secondary.SecondaryDetector
import com.obleno.obfuscated.tertiary.TertiaryDetector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import quaternary.QuaternaryDetector
import slots.DetectorSlots
import com.google.android.gms.wearable.Node
import java.lang.ref.WeakReference

internal abstract class DetectorBase : Detector {
    /**
     * Held weakly so the detector does not keep the listener alive; notifyListener skips the call
     * once the referent is gone.
     */
    var listenerRef: WeakReference<Detector.Listener>? = null
    var threshold: Double? = null
    /**
     * Once true, onStateChanged ignores every event; nothing here sets it back to false.
     */
    var disposed = false
    var playing = false
    /**
     * True while this detector occupies its slot in DetectorSlots.
     */
    var registered = false
    var paused = false
    /**
     * True between onHighlightStart and onHighlightEnd, so each hook fires once per transition.
     */
    var tracking = false
    /**
     * Set by DidStartPlaying and cleared by DidFinishPlaying, Initialized and stopTracking;
     * buffering, pause and resume events return early while it is false.
     */
    var armed = false
    /**
     * When set, a Completed event leaves disposal to the delayed task instead of disposing at
     * once.
     */
    var extendPending = false
    var wearables: List<Node>? = null
    /**
     * refreshTracking does nothing until this is true. Without an application context the
     * coroutine never runs, so it stays false.
     */
    var wearablesLoaded = false
    val timer = PlaybackTimer()
    var watchSender: WatchMessageSender? = null
    private var pendingDispose: Runnable? = null

    init {
        AdSDK.applicationContext?.let {
            watchSender = WatchMessageSender(it)
            GlobalScope.launch(Dispatchers.Main) {
                wearables = if (watchSender != null) watchSender!!.getConnectedWearables() else null
                wearablesLoaded = true
                // Registration may have become due while the lookup was running, so the flags are
                // checked again once it finishes.
                refreshTracking()
            }
        }
    }

    abstract override fun getMethodTypeData(): MethodTypeData

    /**
     * d1 is only read on DidResumePlaying, where it replaces timer.accumulated and is compared
     * with getPlaybackPosition, so it must use the same seconds unit.
     */
    fun onStateChanged(state: AdEvent.Type.State, d1: Double?) {
        if (!disposed) {
            // Returns the detector to its pre-play state and cancels the tick loop and any pending
            // delayed dispose. timer.expired is not cleared.
            if (state == AdEvent.Type.State.Initialized) {
                playing = false
                paused = false
                armed = false
                extendPending = false
                refreshTracking()
                timer.accumulated = 0.0
                timer.limit = 0.0
                timer.startedAt = null
                if (timer.scheduled) {
                    timer.handler.removeCallbacks(timer.tick)
                    timer.scheduled = false
                }
                pendingDispose?.let { timer.handler.removeCallbacks(it) }
                pendingDispose = null
            } else if (state == AdEvent.Type.State.PreparingForPlay || state == AdEvent.Type.State.WillStartBuffering) {
                // Before DidStartPlaying has armed the detector, buffering changes are ignored.
                if (!armed) {
                    return
                }
                timer.pause()
                refreshTracking()
            } else if (state == AdEvent.Type.State.ReadyForPlay || state == AdEvent.Type.State.DidFinishBuffering) {
                if (!armed) {
                    return
                }
                timer.resume()
                refreshTracking()
            } else if (state == AdEvent.Type.State.DidStartPlaying) {
                playing = true
                armed = true
                val num = threshold
                // After an earlier play has expired the timer, the limit is kept. Otherwise the
                // limit becomes the playback position, for example 5.0, and pause() marks the
                // timer expired once accumulated time reaches 5.0. A null or zero position expires
                // it at once.
                if (!timer.expired) {
                    val playbackPosition = getPlaybackPosition()
                    timer.limit = if (playbackPosition != null) playbackPosition.toDouble() else 0.0
                    timer.startedAt = null
                    timer.targetTime = num
                    if (timer.limit <= 0.0) {
                        timer.expired = true
                    }
                }
                // Starts the tick loop only once, so repeated starts do not post duplicate
                // callbacks.
                if (!timer.scheduled) {
                    timer.handler.postDelayed(timer.tick, 1000L)
                    timer.scheduled = true
                }
                timer.resume()
                refreshTracking()
            } else if (state == AdEvent.Type.State.DidResumePlaying) {
                if (!armed) {
                    return
                }
                // The paused flag, which drives highlighting, changes only while the detector is
                // registered.
                if (registered) {
                    paused = false
                }
                timer.resume()
                // Seeks the timer to d1. With a position of 10 and d1 = 4, the difference is 6 and
                // the timer is left as is. With d1 = 12, the difference is -2 and the timer
                // expires.
                if (d1 != null && d1 >= 0.0) {
                    timer.accumulated = d1.toDouble()
                    val num2 = getPlaybackPosition()
                    if ((if (num2 != null) num2.toDouble() else 0.0) - d1.toDouble() <= 0.0) {
                        timer.expired = true
                    } else if (timer.expired) {
                        stopTracking()
                    }
                }
                refreshTracking()
            } else if (state == AdEvent.Type.State.DidPausePlaying) {
                if (!armed) {
                    return
                }
                if (registered) {
                    paused = true
                }
                timer.pause()
                refreshTracking()
            } else if (state == AdEvent.Type.State.DidFinishPlaying) {
                timer.pause()
                armed = false
                refreshTracking()
                // DetectorParams can override the delay; otherwise getExtendableSeconds is used,
                // so 2.5 becomes 2500 ms.
                val params = this.getMethodTypeData().params
                val detectorParams = params as? DetectorParams
                val extendableMSec = detectorParams?.extendableTimeInMillis
                    ?: (this.getExtendableSeconds() * 1000).toLong()
                // A negative extendable time keeps the detector alive indefinitely
                val disposeDelay = if (extendableMSec < 0) {
                    null
                } else {
                    extendableMSec
                }
                // Set even when no dispose is scheduled, so the following Completed event does not
                // dispose.
                extendPending = true
                if (disposeDelay != null) {
                    val task = Runnable { dispose() }
                    pendingDispose = task
                    timer.handler.postDelayed(task, disposeDelay)
                }
                return
            } else if (state == AdEvent.Type.State.Completed) {
                // Completed disposes directly only when DidFinishPlaying has not already set up a
                // delayed dispose.
                if (!extendPending) {
                    armed = false
                    dispose()
                    return
                }
                return
            } else if (state == AdEvent.Type.State.Unknown || state == AdEvent.Type.State.NotUsed || state == AdEvent.Type.State.DidSkip) {
                return
            } else if (state == AdEvent.Type.State.AdUpdated) {
                return
            }
            return
        }
    }

    fun refreshTracking() {
        // Both gates must hold. Until then, start, pause and stop changes only update flags, and a
        // later call applies them.
        if (timer.expired && wearablesLoaded) {
            if (playing && !registered) {
                registered = true
                // Only one detector per slot stays registered; the previous one is disposed and its listener told
                if (this is PrimaryDetector) {
                    if (this != DetectorSlots.primary) {
                        val existingDetector = DetectorSlots.primary
                        existingDetector?.dispose()
                        val detector = existingDetector
                        detector?.notifyListener()
                        DetectorSlots.primary = this as PrimaryDetector
                    }
                } else if (this is QuaternaryDetector) {
                    if (this != DetectorSlots.quaternary) {
                        val existingDetector = DetectorSlots.quaternary
                        existingDetector?.dispose()
                        val detector = existingDetector
                        detector?.notifyListener()
                        DetectorSlots.quaternary = this as QuaternaryDetector
                    }
                } else if (this is SecondaryDetector) {
                    if (this != DetectorSlots.secondary) {
                        val existingDetector = DetectorSlots.secondary
                        existingDetector?.dispose()
                        val detector = existingDetector
                        detector?.notifyListener()
                        DetectorSlots.secondary = this as SecondaryDetector
                    }
                } else if (this is TertiaryDetector && this != DetectorSlots.tertiary) {
                    val existingDetector = DetectorSlots.tertiary
                    existingDetector?.dispose()
                    val detector = existingDetector
                    detector?.notifyListener()
                    DetectorSlots.tertiary = this as TertiaryDetector
                }
                onRegistered()
            }
            // Highlighting follows pauses: it starts when a registered, armed detector is paused
            // and ends when playback resumes.
            if (armed && registered) {
                val isPaused = paused
                if (isPaused && !tracking) {
                    tracking = true
                    onHighlightStart()
                } else if (!isPaused && tracking) {
                    tracking = false
                    onHighlightEnd()
                }
            }
            // Clears the slot only if this detector still holds it, so a detector that replaced it
            // keeps its place.
            if (!playing && registered) {
                registered = false
                if (this is PrimaryDetector) {
                    if (this == DetectorSlots.primary) {
                        DetectorSlots.primary = null
                    }
                } else if (this is QuaternaryDetector) {
                    if (this == DetectorSlots.quaternary) {
                        DetectorSlots.quaternary = null
                    }
                } else if (this is SecondaryDetector) {
                    if (this == DetectorSlots.secondary) {
                        DetectorSlots.secondary = null
                    }
                } else if (this is TertiaryDetector && this == DetectorSlots.tertiary) {
                    DetectorSlots.tertiary = null
                }
                onUnregistered()
            }
        }
    }

    fun notifyListener() {
        val ref = listenerRef ?: return
        ref.get()?.onDetectorChanged(this)
    }

    abstract fun onRegistered()

    abstract fun onUnregistered()

    abstract fun onHighlightStart()

    abstract fun onHighlightEnd()

    abstract fun getExtendableSeconds(): Double

    /**
     * With the default null, DidStartPlaying uses a limit of 0.0, so the timer expires as soon as
     * playback starts.
     */
    open fun getPlaybackPosition(): Double? = null

    /**
     * Because disposed is set, later state events are ignored. stopTracking clears playing, so
     * refreshTracking releases the slot if the detector holds one.
     */
    fun dispose() {
        extendPending = true
        disposed = true
        stopTracking()
        timer.accumulated = 0.0
        timer.limit = 0.0
        timer.startedAt = null
        if (timer.scheduled) {
            timer.handler.removeCallbacks(timer.tick)
            timer.scheduled = false
        }
    }

    /**
     * Clearing playing and armed makes the following refreshTracking unregister the detector.
     */
    fun stopTracking() {
        paused = false
        playing = false
        armed = false
        refreshTracking()
    }

    /**
     * All times are seconds taken from SystemClock.uptimeMillis. Elapsed time is the accumulated
     * total plus the span since startedAt, if one is running.
     */
    inner class PlaybackTimer {
        var accumulated = 0.0
        var limit = 0.0
        var startedAt: Double? = null
        var expired = false
        var targetTime: Double? = null
        var scheduled = false
        val handler = Handler(Looper.getMainLooper())
        var tick = TickTask()

        fun resume() {
            // Starts a new running span from now; time in an unpaused span is not folded in here.
            startedAt = SystemClock.uptimeMillis().toDouble() / 1000.0
        }

        /**
         * Adds the running span to accumulated. The timer expires only when that addition crosses
         * the limit: with limit 5, accumulated 3 and a span of 2.5, the total becomes 5.5 and
         * expired is set.
         */
        fun pause() {
            val oldValue = startedAt
            if (oldValue != null) {
                val previous = accumulated
                val updated = SystemClock.uptimeMillis().toDouble() / 1000.0 - oldValue + previous
                accumulated = updated
                startedAt = null
                if (previous < limit && updated >= limit) {
                    expired = true
                }
            }
        }

        /**
         * Includes the running span without changing any state.
         */
        fun getElapsed(): Double {
            val d: Double
            val oldValue = startedAt
            if (oldValue != null) {
                d = SystemClock.uptimeMillis().toDouble() / 1000.0 - oldValue
            } else {
                d = 0.0
            }
            return d + accumulated
        }

        /**
         * Until expiry, each tick folds the running span in through pause and resume, so the limit
         * is detected while playback continues. Once elapsed time passes targetTime, which
         * DidStartPlaying copies from threshold, tracking stops, and the target is cleared so that
         * happens once.
         */
        inner class TickTask : Runnable {
            override fun run() {
                if (!expired) {
                    val oldS = startedAt
                    if (oldS != null) {
                        pause()
                        resume()
                        refreshTracking()
                    }
                }
                targetTime?.let { limit ->
                    if (getElapsed() > limit) {
                        stopTracking()
                        targetTime = null
                    }
                }
                handler.postDelayed(this, 1.0.toMillisecondsTimestamp().toLong())
            }
        }
    }

    object VibrationHelper {
        /**
         * Checks the application context and VIBRATE permission (0 means granted), then runs a 500
         * ms one-shot vibration.
         */
        fun vibrate() {
            val appContext = AdSDK.applicationContext ?: return
            if (PermissionUtils.checkSelfPermission(appContext, "android.permission.VIBRATE") != 0) {
                return
            }
            val vibrator = appContext.getSystemService("vibrator") as? Vibrator
            // VibrationEffect exists from API 26. Amplitude -1 is
            // VibrationEffect.DEFAULT_AMPLITUDE, and alarm usage attributes are attached. Older
            // versions use the plain duration call.
            if (Build.VERSION.SDK_INT >= 26) {
                val effect = VibrationEffect.createOneShot(500L, -1)
                val attrs = AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build()
                vibrator?.vibrate(effect, attrs)
            } else {
                vibrator?.vibrate(500L)
            }
        }
    }
}
