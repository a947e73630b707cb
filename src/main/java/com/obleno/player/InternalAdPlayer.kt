/*
 * Wraps one ExoPlayer instance as an ad player that plays one or more creative URLs and reports
 * loading, buffering, playback, seek, volume, metadata and error events to weakly held listeners.
 * enqueueEnabledHint picks the mode: in enqueue mode, enqueue and dequeue keep the assets list and
 * the concatenated media source in step, and the player is prepared when the first source arrives;
 * otherwise load resets everything and plays a single URL. ExoPlayer load callbacks map a window
 * index, shifted by removedCount, back to an Asset to track its load state and send onLoading and
 * onLoadingFinished once each. onPlayerStateChanged turns player states into Status changes and
 * listener calls, while playingIndex, seeking and seekingToTrackEnd are shared between the seek
 * methods and the state and discontinuity callbacks. When cacheAssetsHint is set, creatives are
 * downloaded through CacheManager and progressive sources read from its cache.
 */
package com.obleno.player

import android.net.Uri
import android.view.Surface
import cache.CacheManager
import cache.ContextHolder
import com.obleno.common.AdPlayer
import com.obleno.common.CommonContext
import com.obleno.common.Utils
import com.obleno.common.macro.PlayerCapabilities
import com.obleno.common.macro.PlayerState
import com.obleno.common.video.AdVideoState
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.emsg.EventMessage
import com.google.android.exoplayer2.metadata.icy.IcyInfo
import com.google.android.exoplayer2.metadata.id3.ApicFrame
import com.google.android.exoplayer2.metadata.id3.CommentFrame
import com.google.android.exoplayer2.metadata.id3.GeobFrame
import com.google.android.exoplayer2.metadata.id3.Id3Frame
import com.google.android.exoplayer2.metadata.id3.PrivFrame
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame
import com.google.android.exoplayer2.metadata.id3.UrlLinkFrame
import com.google.android.exoplayer2.source.BaseMediaSource
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoSize
import datasource.RawResourceDataSourceFactory
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Registered with the player in init both as a Player.Listener, for state, metadata and
 * discontinuity events, and as an AnalyticsListener, for per-load events that carry a window
 * index; CacheManager calls back into it when a download fails.
 */
class InternalAdPlayer: AnalyticsListener, AdPlayer, Player.Listener, CacheManager.Listener {
    override val name = "InternalAdPlayer"
    override val version = "1.1.0"

    /**
     * Listeners are held weakly, so registering does not keep them alive; every dispatch uses
     * get()?. so collected ones are skipped, and the concurrent queue allows entries to be removed
     * while it is being iterated.
     */
    private val listeners = ConcurrentLinkedQueue<WeakReference<AdPlayer.Listener>>()

    // The ExoPlayer instance is initialized by passing the CommonContext
    private val player: SimpleExoPlayer = SimpleExoPlayer.Builder(CommonContext.context).build()

    /**
     * Surface calls go straight to ExoPlayer with no state kept here.
     */
    override fun setVideoSurface(surface: Surface) {
        player.setVideoSurface(surface)
    }

    override fun clearVideoSurface(surface: Surface) {
        player.clearVideoSurface(surface)
    }

    /**
     * Read only by getPlayerState, where FULLSCREEN adds the FULLSCREEN player state.
     */
    private var videoState: AdVideoState? = null
    override fun setVideoState(state: AdVideoState?) {
        this.videoState = state
    }

    private val playerCapabilities: List<PlayerCapabilities> =
        listOf(PlayerCapabilities.SKIP, PlayerCapabilities.MUTE, PlayerCapabilities.FULLSCREEN)

    /**
     * Read at call time by createMediaSource, enqueue, dequeue, play and the discontinuity
     * handler, so changing it affects only sources and downloads created or handled after the
     * change.
     */
    private var cacheAssetsHint = true

    override fun getCacheAssetsHint(): Boolean = cacheAssetsHint

    override fun setCacheAssetsHint(cacheAssetsHint: Boolean) {
        this.cacheAssetsHint = cacheAssetsHint
    }

    /**
     * True selects enqueue mode, where load does nothing; false selects single-creative mode,
     * where enqueue only starts a download. It also decides whether onLoading and
     * onLoadingFinished carry the asset index or null.
     */
    private var enqueueEnabledHint = true

    private val bufferingWhilePaused: Boolean = true

    /**
     * Starts INITIALIZED and is changed by reset, onPlayerStateChanged, onPlayerError,
     * onDownloadFailed and a failed seekToTrackEnd.
     */
    private var status: AdPlayer.Status = AdPlayer.Status.INITIALIZED

    /**
     * The single source handed to the player; its children are the player's windows, and position
     * i lines up with assets[i] until onLoadError removes a child.
     */
    private val mediaSources: ConcatenatingMediaSource = ConcatenatingMediaSource()

    /**
     * An asset starts INITIALIZED, becomes LOADING on a load start, COMPLETED on a finished load
     * or on first play, and FAILED or CANCELED from the matching load callbacks.
     */
    enum class AssetState {
        INITIALIZED, LOADING, COMPLETED, FAILED, CANCELED
    }

    /**
     * Makes onLoading fire at most once per asset (NONE to LOADING) and onLoadingFinished at most
     * once after it (LOADING to LOADING_FINISHED), since ExoPlayer reports a separate load start
     * and completion for each load task of the same item.
     */
    private enum class LastLoadingCallbackSent {
        NONE, LOADING, LOADING_FINISHED
    }

    private class Asset constructor(var urlString: String, var assetState: AssetState) {
        var lastLoadingCallbackSent = LastLoadingCallbackSent.NONE

        override fun toString(): String {
            return "Asset(urlString=${urlString}, assetState=$assetState, lastLoadingCallbackSent=$lastLoadingCallbackSent)"
        }

        /**
         * Compares all three fields, so the result for the same entry changes as its state
         * advances.
         */
        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> true
                other is Asset ->
                    urlString == other.urlString &&
                    assetState == other.assetState &&
                    lastLoadingCallbackSent == other.lastLoadingCallbackSent
                else -> false
            }
        }

        /**
         * Combines the same three fields with the usual 31 multiplier, so it agrees with equals.
         */
        override fun hashCode(): Int {
            return ((urlString.hashCode() * 31 + assetState.hashCode()) * 31 + lastLoadingCallbackSent.hashCode())
        }
    }

    /**
     * Copy-on-write, so callbacks that iterate or index it are not disturbed by enqueue or dequeue
     * changing it at the same time.
     */
    private val assets: CopyOnWriteArrayList<Asset> = CopyOnWriteArrayList()
    // Number of media sources removed after a load error; added to the player's
    // windowIndex to find the matching Asset in assets
    private var removedCount = 0
    /**
     * -1 means nothing has been prepared; it becomes 0 when the player is first prepared, advances
     * on track changes and shifts with inserts and removals at or before it, e.g. playingIndex 2
     * and enqueue at index 1 gives 3.
     */
    private var playingIndex = -1

    /**
     * Length of the current item in seconds; null until the first STATE_READY after reset, then
     * refreshed on each track change.
     */
    private var duration: Double? = null

    /**
     * Set before the first prepare and before each seek; while set, buffering is not reported
     * through onBuffering, and the next READY after buffering clears it instead of calling
     * onBufferingFinished.
     */
    private var seeking = false

    /**
     * Tells the discontinuity handler that the next seek discontinuity came from seekToTrackEnd
     * and must be reported as a track end.
     */
    private var seekingToTrackEnd = false

    init {
        player.addListener(this)
        player.addAnalyticsListener(this)
    }

    /**
     * The mediaId is the full URL, so onLoadError and the discontinuity handler can match a source
     * back to its creative.
     */
    private fun createMediaSource(url: String): BaseMediaSource {
        val uri = Uri.parse(url)
        // The query is cleared so only the path decides the content type; a path ending in .m3u8
        // is inferred as HLS even when a query follows it.
        val trimmedUri = Uri.parse(url).buildUpon().clearQuery().build()
        val mediaItem = MediaItem.Builder().also {
            it.setMediaId(url)
            it.setUri(uri)
        }.build()
        return if (url.startsWith("rawresource://", ignoreCase = true)) {
            ProgressiveMediaSource.Factory(
                RawResourceDataSourceFactory,
                DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)
            ).createMediaSource(mediaItem)
        } else if (url.startsWith("file:///", ignoreCase = true)) {
            ProgressiveMediaSource.Factory(
                ContextHolder,
                DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)
            ).createMediaSource(mediaItem)
        } else {
            // One HTTP factory with the default user agent serves every network branch below.
            val httpDataSourceFactory = DefaultHttpDataSource.Factory()
            httpDataSourceFactory.setUserAgent(Utils.getDefaultUserAgent())
            // DASH, SmoothStreaming and HLS sources always load straight from the network,
            // whatever cacheAssetsHint says.
            when (Util.inferContentType(trimmedUri)) {
                C.TYPE_DASH -> DashMediaSource.Factory(httpDataSourceFactory)
                    .createMediaSource(mediaItem)
                C.TYPE_SS -> SsMediaSource.Factory(httpDataSourceFactory)
                    .createMediaSource(mediaItem)
                C.TYPE_HLS -> HlsMediaSource.Factory(httpDataSourceFactory)
                    .createMediaSource(mediaItem)
                else -> {
                    // Reads go to CacheManager.cache first and fall back to HTTP; with a null
                    // write sink, playback never fills the cache, which is left to the download
                    // started in enqueue. FLAG_BLOCK_ON_CACHE makes a read wait on a locked cache
                    // span instead of going upstream.
                    if (cacheAssetsHint) {
                        ProgressiveMediaSource.Factory(CacheDataSource.Factory().apply {
                            setUpstreamDataSourceFactory(httpDataSourceFactory)
                            setCache(CacheManager.cache)
                            setCacheReadDataSourceFactory(FileDataSource.Factory())
                            setCacheWriteDataSinkFactory(null)
                            setFlags(CacheDataSource.FLAG_BLOCK_ON_CACHE)
                        }, DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true))
                            .createMediaSource(mediaItem)
                    } else {
                        ProgressiveMediaSource.Factory(
                            httpDataSourceFactory,
                            DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)
                        ).createMediaSource(mediaItem)
                    }
                }
            }
        }
    }

    /**
     * Removing from the ConcurrentLinkedQueue inside this loop does not throw a
     * ConcurrentModificationException.
     */
    private fun removeDeadListeners() {
        for (weakRef in listeners) {
            if (weakRef.get() == null) {
                listeners.remove(weakRef)
            }
        }
    }

    /**
     * Takes an index into assets, already shifted by removedCount; an out-of-range index such as
     * -1 is ignored. The state always becomes COMPLETED, but onLoadingFinished goes out only if
     * onLoading was sent and no finish was sent yet.
     */
    private fun completeAsset(index: Int) {
        if (index in assets.indices) {
            val asset = assets[index]
            asset.assetState = AssetState.COMPLETED
            if (asset.lastLoadingCallbackSent == LastLoadingCallbackSent.LOADING) {
                asset.lastLoadingCallbackSent = LastLoadingCallbackSent.LOADING_FINISHED
                val assetIndex = if (enqueueEnabledHint) {
                    index
                } else {
                    null
                }
                listeners.forEach {
                    it.get()?.onLoadingFinished(assetIndex)
                }
            }
        }
    }

    /**
     * Called by CacheManager for a download started in enqueue; the whole player, not one asset,
     * becomes FAILED, and the URL is named only when the error has no localized message.
     */
    override fun onDownloadFailed(url: String, error: Error) {
        status = AdPlayer.Status.FAILED
        listeners.forEach { weakRef ->
            weakRef.get()?.onError(error.localizedMessage ?: "Download Failed for $url")
        }
    }

    override fun onLoadError(
        eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData, error: IOException, wasCanceled: Boolean
    ) {
        // Marks the asset for this window index, shifted by removedCount, as failed. Its source
        // at the window index is removed only when its
        // mediaId equals the failing URI, so a stale error cannot drop a different item.
        // removedCount grows only in enqueue mode, because load() rebuilds everything on each
        // call.
        val index = eventTime.windowIndex
        if (index + removedCount in assets.indices) {
            val asset = assets[index + removedCount]
            asset.assetState = AssetState.FAILED
            // Bounds-checked separately because after earlier removals the window index can lie
            // beyond the current child count.
            if (index in 0 until mediaSources.size) {
                val mediaSource = mediaSources.getMediaSource(index)
                if (mediaSource.mediaItem.mediaId == loadEventInfo.uri.toString()) {
                    mediaSources.removeMediaSource(index)
                    if (enqueueEnabledHint) {
                        removedCount += 1
                    }
                }
            }
            // Listeners get the error whether or not a source was removed; status is left
            // unchanged here, unlike onPlayerError.
            val errorMessage = "ExoPlayer failed to load media: ${loadEventInfo.uri} with ${error.message}"
            listeners.forEach { weakRef ->
                weakRef.get()?.onError(errorMessage)
            }
        }
    }

    /**
     * Example: after one failed source was removed, removedCount is 1, so a completion at window 2
     * completes assets[3].
     */
    override fun onLoadCompleted(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        completeAsset(eventTime.windowIndex + removedCount)
    }

    /**
     * Only the state changes: no listener is told and lastLoadingCallbackSent is kept, so a later
     * completion can still send onLoadingFinished.
     */
    override fun onLoadCanceled(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        val index = eventTime.windowIndex
        if (index + removedCount in assets.indices) {
            val asset = assets[index + removedCount]
            asset.assetState = AssetState.CANCELED
        }
    }

    override fun onLoadStarted(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        val index = eventTime.windowIndex
        if (index + removedCount in assets.indices) {
            val asset = assets[index + removedCount]
            asset.assetState = AssetState.LOADING
            if (asset.lastLoadingCallbackSent == LastLoadingCallbackSent.NONE) {
                asset.lastLoadingCallbackSent = LastLoadingCallbackSent.LOADING
                // The reported index is the assets index, the same one completeAsset reports for
                // the finish.
                val assetIndex = if (enqueueEnabledHint) {
                    index + removedCount
                } else {
                    null
                }
                listeners.forEach {
                    it.get()?.onLoading(assetIndex)
                }
            }
        }
    }

    /**
     * ExoPlayer position is in milliseconds, so 2500 ms reads as 2.5.
     */
    override val currentTime: Double
        get() = player.currentPosition / 1000.0

    /**
     * Listeners are matched by equality, so an already registered listener is not added twice; the
     * return inside the inline forEach leaves addListener itself.
     */
    override fun addListener(listener: AdPlayer.Listener) {
        removeDeadListeners()
        listeners.forEach { weakRef ->
            if (weakRef.get() == listener) {
                return
            }
        }
        listeners.add(WeakReference(listener))
    }

    /**
     * Stops at the first match, since addListener keeps entries unique.
     */
    override fun removeListener(listener: AdPlayer.Listener) {
        removeDeadListeners()
        for (weakRef in listeners) {
            if (weakRef.get() == listener) {
                listeners.remove(weakRef)
                break
            }
        }
    }

    /**
     * With caching on, the creative's cached data is removed and its CacheManager.map entry
     * cleared before the asset and the source at the same position are dropped; playingIndex moves
     * down when the removed entry was at or before it, e.g. dequeue(0) with playingIndex 2 gives
     * 1.
     */
    override fun dequeue(index: Int) {
        if (index in assets.indices) {
            if (cacheAssetsHint) {
                val url: String = assets[index].urlString
                if (!url.startsWith("rawresource://", ignoreCase = true)) {
                    CacheManager.cache.removeResource(url)
                    CacheManager.map[url]?.clear()
                }
            }
            assets.removeAt(index)
            if (index in 0 until mediaSources.size) {
                mediaSources.removeMediaSource(index)
            }
            if (playingIndex >= index) {
                playingIndex -= 1
            }
        }
    }

    /**
     * The download starts before the mode and index checks, so it runs even when nothing is
     * queued. Valid positions are 0 through assets.size, so with 2 assets index 2 appends and
     * index 3 is ignored.
     */
    override fun enqueue(creativeUrlString: String, index: Int) {
        if (cacheAssetsHint && !creativeUrlString.startsWith("rawresource://", ignoreCase = true)) {
            CacheManager.download(creativeUrlString, this)
        }

        if (enqueueEnabledHint && index in 0..assets.size) {
            assets.add(index, Asset(creativeUrlString, AssetState.INITIALIZED))
            val mediaSource = createMediaSource(creativeUrlString)
            mediaSources.addMediaSource(index, mediaSource)
            if (playingIndex >= index) {
                playingIndex += 1
            }

            // Only the first source prepares the player, with seeking set so the initial buffering
            // is not reported; later enqueues change the same concatenated source, which the
            // player picks up without being prepared again.
            if (mediaSources.size == 1) {
                playingIndex = 0
                seeking = true
                player.setMediaSource(mediaSources)
                player.prepare()
            }
        }
    }

    override fun getDuration(): Double? = duration

    override fun getEnqueueEnabledHint(): Boolean {
        return enqueueEnabledHint
    }

    override fun setEnqueueEnabledHint(enqueueEnabledHint: Boolean) {
        this.enqueueEnabledHint = enqueueEnabledHint
    }

    override fun getPlayerCapabilities(): List<PlayerCapabilities> = playerCapabilities

    /**
     * A volume of exactly 0 counts as muted, and FOREGROUND is reported only when isInForeground
     * is true, so both false and null give BACKGROUND.
     */
    override fun getPlayerState(): List<PlayerState> {
        val playerState = mutableListOf<PlayerState>()

        if (videoState == AdVideoState.FULLSCREEN) {
            playerState.add(PlayerState.FULLSCREEN)
        }

        if (player.volume == 0f) {
            playerState.add(
                PlayerState.MUTED)
        }

        if(CommonContext.isInForeground == true) {
            playerState.add(PlayerState.FOREGROUND)
        }
        else {
            playerState.add(PlayerState.BACKGROUND)
        }

        return playerState
    }

    override fun getVolume(): Float = player.volume

    override fun setVolume(volume: Float) {
        player.volume = volume
    }

    override fun isBufferingWhilePaused(): Boolean = bufferingWhilePaused

    override fun status(): AdPlayer.Status = status

    /**
     * reset clears playWhenReady, so its value is saved first and restored afterwards, letting a
     * playing player go straight on with the new creative.
     */
    override fun load(creativeUrlString: String) {
        if (!enqueueEnabledHint) {
            val playWhenReadyTmp = player.playWhenReady
            reset()
            player.playWhenReady = playWhenReadyTmp
            assets.add(Asset(creativeUrlString, AssetState.INITIALIZED))
            val mediaSource = createMediaSource(creativeUrlString)
            mediaSources.addMediaSource(mediaSources.size, mediaSource)
            playingIndex = 0
            seeking = true
            player.setMediaSource(mediaSources)
            player.prepare()
        }
    }

    /**
     * With caching on, each current download is passed by request id to cancelAfterFirstChunk
     * before playback is requested; status changes only later, in onPlayerStateChanged.
     */
    override fun play() {
        if (cacheAssetsHint) {
            CacheManager.downloadManager?.currentDownloads?.forEach {
                CacheManager.cancelAfterFirstChunk(it.request.id)
            }
        }
        player.playWhenReady = true
    }

    override fun pause() {
        player.playWhenReady = false
    }

    /**
     * Clears all queue and index bookkeeping so the next load or enqueue starts again from index
     * 0; listeners and the hints are kept.
     */
    override fun reset() {
        player.stop()
        player.clearMediaItems()
        player.playWhenReady = false
        status = AdPlayer.Status.INITIALIZED
        duration = null
        mediaSources.clear()
        assets.clear()
        removedCount = 0
        playingIndex = -1
        seeking = false
        seekingToTrackEnd = false
    }

    /**
     * Seconds become milliseconds, so 12.5 seeks to 12500 within the current window; if the seek
     * throws, seeking is cleared so buffering reports resume.
     */
    override fun seekTo(position: Double) {
        try {
            seeking = true
            player.seekTo(player.currentWindowIndex, (position * 1000.0).toLong())
        } catch (e: Exception) {
            seeking = false
        }
    }

    /**
     * Seeks to the start of the next window; the discontinuity handler then reports
     * onSeekToTrackEnd and advances playingIndex. If the seek throws, the flags are cleared and,
     * unless already FINISHED, the player is marked FINISHED and listeners get the current index.
     */
    override fun seekToTrackEnd() {
        try {
            seeking = true
            seekingToTrackEnd = true
            player.seekTo(playingIndex + 1, 0L)
        } catch (e: Exception) {
            seeking = false
            seekingToTrackEnd = false
            if (status != AdPlayer.Status.FINISHED) {
                status = AdPlayer.Status.FINISHED
                listeners.forEach {
                    it.get()?.onSeekToTrackEnd(playingIndex)
                }
            }
        }
    }

    /**
     * Flattens one metadata block into key and value items: ICY title and url, ID3 text value and
     * description, APIC description and MIME type, and comment text; other entry types add
     * nothing, and listeners are called even with an empty list.
     */
    override fun onMetadata(metadata: Metadata) {
        val metadataItems: MutableList<AdPlayer.MetadataItem> = mutableListOf()
        for (index in 0 until metadata.length()) {
            val entry: Metadata.Entry = metadata.get(index)
            // ICY Info
            if (entry is IcyInfo) {
                entry.title?.let {
                    metadataItems.add(AdPlayer.MetadataItem("title", entry.title ?: ""))
                }
                entry.url?.let {
                    metadataItems.add(AdPlayer.MetadataItem("url", entry.url ?: ""))
                }
            }
            // ID3 Text Information frame
            else if (entry is TextInformationFrame) {
                if (entry.value.isNotEmpty()) {
                    metadataItems.add(AdPlayer.MetadataItem("value", entry.value))
                }
                if (!(entry.description.isNullOrEmpty())) {
                    metadataItems.add(AdPlayer.MetadataItem("description", entry.description.toString()))
                }
            }
            // ID3 UrlLink Frame
            else if (entry is UrlLinkFrame) {
                // Descriptions can go here
            }
            // ID3 Private frame
            else if (entry is PrivFrame) {
                // Descriptions can go here
            }
            // ID3 GEOB Frame
            else if (entry is GeobFrame) {
                // Descriptions can go here
            }
            // ID3 APIC Frame
            else if (entry is ApicFrame) {
                if (!(entry.description.isNullOrEmpty())) {
                    metadataItems.add(AdPlayer.MetadataItem("description", entry.description.toString()))
                }
                if (entry.mimeType.isNotEmpty()) {
                    metadataItems.add(AdPlayer.MetadataItem("description", entry.mimeType))
                }
            }
            // ID3 Comment Frame
            else if (entry is CommentFrame) {
                if (entry.text.isNotEmpty()) {
                    metadataItems.add(AdPlayer.MetadataItem("text", entry.text))
                }
            }
            // ID3 Id3 Frame
            else if (entry is Id3Frame) {
                // Descriptions can go here
            }
            // Emsg event message
            else if (entry is EventMessage) {
                // Description can go here
            }
        }
        listeners.forEach { weakRef -> weakRef.get()?.onMetadata(metadataItems) }
    }

    /**
     * These Player.Listener callbacks do nothing; state is handled in onPlayerStateChanged and
     * discontinuities in the single-argument onPositionDiscontinuity further down.
     */
    override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {

    }

    override fun onEvents(player: Player, events: Player.Events) {

    }

    override fun onIsLoadingChanged(isLoading: Boolean) {

    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {

    }

    override fun onLoadingChanged(isLoading: Boolean) {

    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {

    }

    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {

    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {

    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {

    }

    override fun onPlaybackStateChanged(state: Int) {

    }

    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {

    }

    override fun onPlayerErrorChanged(error: PlaybackException?) {

    }

    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {

    }

    override fun onRepeatModeChanged(repeatMode: Int) {

    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {

    }

    /**
     * Marks the whole player FAILED and sends the full stack trace of the playback error as text.
     */
    override fun onPlayerError(error: PlaybackException) {
        status = AdPlayer.Status.FAILED
        val errorMessage =
            "Something went wrong with northwind ad player: ${Utils.printStackTraceInString(error)}"
        listeners.forEach { weakRef ->
            weakRef.get()?.onError(errorMessage)
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, state: Int) {
        when (state) {
            Player.STATE_IDLE -> {
                status = AdPlayer.Status.INITIALIZED
            }
            Player.STATE_BUFFERING -> {
                // Buffering before anything is prepared (playingIndex -1) changes nothing.
                if (playingIndex >= 0) {
                    status = AdPlayer.Status.BUFFERING
                    if (!seeking) {
                        listeners.forEach {
                            it.get()?.onBuffering()
                        }
                    }
                }
            }
            Player.STATE_READY -> {
                // Captured once per item; ExoPlayer duration is in milliseconds, so 30000 becomes
                // 30.0.
                if (duration == null) {
                    duration = player.duration / 1000.0
                }
                // Buffering caused by a seek or the first prepare ends silently by clearing
                // seeking; any other buffering end is reported.
                if (status == AdPlayer.Status.BUFFERING) {
                    status = AdPlayer.Status.BUFFERING_FINISHED
                    if (seeking) {
                        seeking = false
                    }
                    else {
                        listeners.forEach {
                            it.get()?.onBufferingFinished()
                        }
                    }
                }
                // Coming from PAUSED this is a resume; from any other status it is the first play
                // of the track, which also marks the playing asset complete before onPlay.
                if (playWhenReady) {
                    if (status != AdPlayer.Status.PLAYING) {
                        if (status == AdPlayer.Status.PAUSED) {
                            status = AdPlayer.Status.PLAYING
                            listeners.forEach {
                                it.get()?.onResume()
                            }
                        } else {
                            status = AdPlayer.Status.PLAYING
                            completeAsset(playingIndex)
                            listeners.forEach {
                                it.get()?.onPlay()
                            }
                        }
                    }
                } else {
                    if (!playWhenReady && status == AdPlayer.Status.PLAYING) {
                        status = AdPlayer.Status.PAUSED
                        listeners.forEach {
                            it.get()?.onPause()
                        }
                    }
                }
            }
            // If the player ends while still set to play, playWhenReady is switched off first;
            // that raises another state callback in ENDED with playWhenReady false, which sets
            // FINISHED and sends onEnded once.
            Player.STATE_ENDED -> {
                if (playWhenReady) {
                    player.playWhenReady = false
                } else {
                    if (status != AdPlayer.Status.FINISHED) {
                        status = AdPlayer.Status.FINISHED
                        listeners.forEach {
                            it.get()?.onEnded()
                        }
                    }
                }
            }
        }
    }

    /**
     * Width and height are passed on in pixels, with this player as the source.
     */
    override fun onVideoSizeChanged(videoSize: VideoSize) {
        listeners.forEach {
            it.get()?.onVideoSizeChanged(this, videoSize.width, videoSize.height)
        }
    }

    /**
     * Both automatic transitions and seekToTrackEnd seeks advance playingIndex by one. The seek
     * branch reports the old index before incrementing; the auto branch reports the new index
     * after.
     */
    override fun onPositionDiscontinuity(reason: Int) {
        val triggerTrackChanged = when (reason) {
            Player.DISCONTINUITY_REASON_AUTO_TRANSITION -> {
                playingIndex += 1
                // The new window has its own length, so duration is read again in seconds.
                duration = player.duration / 1000.0
                listeners.forEach {
                    it.get()?.onTrackChanged(playingIndex)
                }
                true
            }
            Player.DISCONTINUITY_REASON_SEEK -> {
                if (seekingToTrackEnd) {
                    seekingToTrackEnd = false
                    listeners.forEach {
                        it.get()?.let { listener ->
                            listener.onSeekToTrackEnd(playingIndex)
                        }
                    }
                    playingIndex += 1
                    duration = player.duration / 1000.0
                    true
                } else {
                    // An ordinary seekTo inside a track is not a track change.
                    false
                }
            }
            else -> {
                false
            }
        }

        // After a track change, the previous child (playingIndex - 1) is looked up and its URL
        // passed to cancelAfterFirstChunk; moving from track 0 to track 1 uses child 0.
        if (cacheAssetsHint && triggerTrackChanged) {
            val currentPosition = playingIndex - 1
            if (currentPosition in 0 until mediaSources.size) {
                val url = mediaSources.getMediaSource(playingIndex - 1).mediaItem.mediaId
                CacheManager.cancelAfterFirstChunk(url)
            }
        }
    }

    override fun onVolumeChanged(volume: Float) {
        listeners.forEach {
            it.get()?.onVolumeChanged(volume)
        }
    }

    /**
     * Walks every track format's metadata and sends each ID3 text frame whose description is RAD
     * as its own one-item list under the key RAD, so one frame means one onMetadata call.
     */
    override fun onTracksChanged(tracks: Tracks) {
        for (i in 0 until tracks.groups.size) {
            val trackGroup = tracks.groups[i]
            for (j in 0 until trackGroup.length) {
                val metadata = trackGroup.getTrackFormat(j).metadata
                if (metadata != null) {
                    for (k in 0 until metadata.length()) {
                        val entry = metadata.get(k)
                        if (entry is TextInformationFrame && entry.description == "RAD") {
                            val metadataItems: MutableList<AdPlayer.MetadataItem> = mutableListOf()
                            metadataItems.add(AdPlayer.MetadataItem("RAD", entry.value))
                            listeners.forEach { weakRef ->
                                weakRef.get()?.onMetadata(metadataItems)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun toString(): String {
        return "InternalAdPlayer (name = InternalAdPlayer, version = 1.1.0)"
    }
}
