package com.obleno.common

import android.view.Surface
import com.obleno.common.macro.PlayerCapabilities
import com.obleno.common.macro.PlayerState
import com.obleno.common.video.AdVideoState

/** A player for the ads' media files, queued by index, that tells its listeners what it does. */
interface AdPlayer {
    val name: String
    val version: String
    /** The position in the current ad, in seconds. */
    val currentTime: Double

    fun setVideoSurface(surface: Surface)
    fun clearVideoSurface(surface: Surface)
    fun setVideoState(state: AdVideoState?)
    fun getCacheAssetsHint(): Boolean
    fun setCacheAssetsHint(cacheAssetsHint: Boolean)
    fun getEnqueueEnabledHint(): Boolean
    fun setEnqueueEnabledHint(enqueueEnabledHint: Boolean)
    fun addListener(listener: Listener)
    fun removeListener(listener: Listener)
    fun load(creativeUrlString: String)
    fun enqueue(creativeUrlString: String, index: Int)
    fun dequeue(index: Int)
    fun play()
    fun pause()
    fun reset()
    fun seekTo(position: Double)
    fun seekToTrackEnd()
    /** The current ad's duration in seconds, null while unknown. */
    fun getDuration(): Double?
    fun getVolume(): Float
    fun setVolume(volume: Float)
    fun getPlayerCapabilities(): List<PlayerCapabilities>
    fun getPlayerState(): List<PlayerState>
    fun isBufferingWhilePaused(): Boolean
    fun status(): Status

    enum class Status {
        INITIALIZED,
        BUFFERING,
        BUFFERING_FINISHED,
        PLAYING,
        PAUSED,
        FINISHED,
        FAILED
    }

    /** One metadata entry of the playing media (an ID3 or ICY field). */
    data class MetadataItem(val key: String, val value: String)

    interface Listener {
        fun onBuffering()
        fun onBufferingFinished()
        fun onEnded()
        fun onError(error: String)
        fun onLoading(sourceId: Int?)
        fun onLoadingFinished(sourceId: Int?)
        fun onPause()
        fun onResume()
        fun onPlay()
        fun onSeekToTrackEnd(trackIndex: Int)
        fun onVolumeChanged(volume: Float) {}
        fun onSkipAd(error: Error) {}
        fun onTrackChanged(newTrackIndex: Int) {}
        fun onMetadata(metadataList: List<MetadataItem>) {}
        fun onVideoSizeChanged(player: AdPlayer, width: Int, height: Int) {}
    }
}
