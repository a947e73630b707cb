package cache

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.obleno.common.CommonContext
import com.obleno.common.Utils
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * The ad player's media cache: downloads each enqueued ad's media file into [cache] (keyed by its URL,
 * the key the player's cache reads use) and tells the URL's listeners when a download fails.
 */
object CacheManager {
    interface Listener {
        fun onDownloadFailed(url: String, error: Error)
    }

    /** A download stopped because the player reads the rest of the file itself. */
    private const val STOP_REASON_PLAYING = 1
    private const val MAX_BYTES = 50L * 1024 * 1024
    private const val FIRST_CHUNK_POLL_MS = 100L

    private val databaseProvider by lazy { StandaloneDatabaseProvider(CommonContext.context) }

    val cache: SimpleCache by lazy {
        SimpleCache(File(CommonContext.context.cacheDir, "ad-media"), LeastRecentlyUsedCacheEvictor(MAX_BYTES), databaseProvider)
    }

    /** The listeners of each URL's download. */
    val map = ConcurrentHashMap<String, MutableList<Listener>>()

    var downloadManager: DownloadManager? = null
        private set

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /** Starts (or restarts) the download of [url] into the cache; [listener] hears of its failure. */
    fun download(url: String, listener: Listener) {
        val listeners = map.getOrPut(url) { CopyOnWriteArrayList() }
        if (listener !in listeners) {
            listeners.add(listener)
        }
        val manager = downloadManager ?: DownloadManager(
            CommonContext.context, databaseProvider, cache,
            DefaultHttpDataSource.Factory().setUserAgent(Utils.getDefaultUserAgent()), Executors.newFixedThreadPool(2)
        ).also {
            it.addListener(object : DownloadManager.Listener {
                override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
                    if (download.state == Download.STATE_FAILED) {
                        val failedUrl = download.request.id
                        val error = Error(finalException?.message ?: "Download Failed for $failedUrl", finalException)
                        map[failedUrl]?.forEach { l -> l.onDownloadFailed(failedUrl, error) }
                    }
                }
            })
            downloadManager = it
        }
        manager.addDownload(DownloadRequest.Builder(url, Uri.parse(url)).build())
    }

    /**
     * Stops the download of [id] (its URL) once its first chunk is in the cache, so that the player,
     * which starts from the cached chunk, reads the rest from the network without waiting for the
     * download's lock. The chunk already cached stays.
     */
    fun cancelAfterFirstChunk(id: String) {
        val manager = downloadManager ?: return
        val download = manager.currentDownloads.firstOrNull { it.request.id == id } ?: return
        if (download.state != Download.STATE_DOWNLOADING && download.state != Download.STATE_QUEUED) {
            return
        }
        // A queued download has not started: nothing to wait for.
        if (download.state == Download.STATE_QUEUED || download.bytesDownloaded > 0) {
            manager.setStopReason(id, STOP_REASON_PLAYING)
        } else {
            handler.postDelayed({ cancelAfterFirstChunk(id) }, FIRST_CHUNK_POLL_MS)
        }
    }
}
