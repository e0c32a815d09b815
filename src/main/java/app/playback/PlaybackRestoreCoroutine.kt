package app.playback

import android.util.Log
import androidx.compose.runtime.MutableState
import app.image.EventListener
import app.image.memory.CacheKey
import app.image.request.ImageRequest
import app.image.request.Options
import app.image.request.SuccessResult
import app.image.util.toImmutableMap
import app.playback2.AudioPlayerService
import app.playback2.DualResourceContext
import com.alderel.AIPodcast.data.models.PlaybackHistoryItem
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext

object PlaybackRestoreCoroutine {

    suspend fun restoreImage(
        engine: ImageEngine,
        imageRequest: ImageRequest,
        mappedData: Any,
        options: Options,
        eventListener: EventListener,
        cacheKey: CacheKey?,
        chain: InterceptorChain?,
    ): SuccessResult {
        val result = engine.execute(imageRequest, mappedData, options, eventListener)

        // Register the memory callbacks while the loader is alive, release them once it is gone.
        val callbacks = engine.systemCallbacks
        // Registers the component callbacks at most once, since application stays set after the
        // first registration. Locking on callbacks keeps concurrent requests from registering
        // twice. Once the loader is gone, the callbacks shut down instead.
        synchronized(callbacks) {
            val loader = callbacks.imageLoader.get()
            if (loader != null) {
                if (callbacks.application == null) {
                    val application = loader.options.application
                    callbacks.application = application
                    application.registerComponentCallbacks(callbacks.componentCallbacks)
                }
            } else {
                callbacks.shutdown()
            }
        }

        // Write the decoded image into the memory cache when the request allows it.
        val cacheService = engine.memoryCacheService
        var isCached = false
        // A null cacheKey, a policy with writes disabled, or a non-shareable image skips the
        // memory-cache write, and isCached stays false.
        if (cacheKey != null && imageRequest.memoryCachePolicy.writeEnabled && result.image.shareable) {
            val memoryCache = cacheService.imageLoader.memoryCache
            if (memoryCache != null) {
                val extras = LinkedHashMap<String, Any>()
                extras["coil#is_sampled"] = result.isSampled
                val diskCacheKey = result.diskCacheKey
                if (diskCacheKey != null) {
                    extras["coil#disk_cache_key"] = diskCacheKey
                }
                val image = result.image
                val immutableExtras = extras.toImmutableMap()
                synchronized(memoryCache.lock) {
                    val size = image.size
                    // A negative size throws IllegalStateException inside the lock, and nothing is
                    // stored.
                    check(size >= 0L) { "Image size must be non-negative: $size" }
                    memoryCache.strongMemoryCache.set(cacheKey, image, immutableExtras, size)
                }
                isCached = true
            }
        }

        // The memory cache key is reported only when the image was actually written. The disk
        // cache key is passed through either way.
        return SuccessResult(
            result.image,
            imageRequest,
            result.dataSource,
            if (isCached) cacheKey else null,
            result.diskCacheKey,
            result.isSampled,
            chain != null && chain.isPlaceholderCached,
        )
    }

    suspend fun restoreLastPlaybackState(
        service: AudioPlayerService,
        sourceId: String,
        preferences: DualResourceContext,
        id: String,
        url: String?,
        historyItem: PlaybackHistoryItem,
    ) {
        try {
            withContext(Dispatchers.IO) { service.preloadMetadata(preferences, sourceId) }
            withContext(Dispatchers.IO) { service.preloadSegments(preferences, id) }
            // An empty url counts as absent, so chapter preloading is skipped.
            val chapterUrl = url?.takeIf { it.isNotEmpty() }
            if (chapterUrl != null) {
                withContext(Dispatchers.IO) { service.preloadChapters(preferences, chapterUrl) }
            }
            // History is applied only after every preload succeeds. Any failure skips it and is
            // only logged.
            withContext(Dispatchers.Main) { service.applyRestoredHistory(preferences, historyItem) }
        } catch (e: CancellationException) {
            // Rethrown so cancellation propagates instead of being logged and swallowed by the
            // Exception handler below.
            throw e
        } catch (e: Exception) {
            Log.w("AudioPlayerService", "restoreLastPlaybackState: 轻恢复阶段预热双语元数据失败", e)
        }
    }

    suspend fun loadSegments(
        scope: CoroutineScope,
        service: AudioPlayerService,
        id: String,
        preferences: DualResourceContext,
        otherId: String?,
    ) {
        // Both loads run in parallel; wait for the first, then the second.
        val primary = scope.async { service.loadTranslatedSegments(preferences, id) }
        val secondary = scope.async { service.loadOriginalSegments(preferences, otherId) }
        // If the primary load fails, its exception is thrown here and the secondary result is
        // never awaited.
        primary.await()
        secondary.await()
    }

    suspend fun loadChapters(
        scope: CoroutineScope,
        service: AudioPlayerService,
        id: String,
        preferences: DualResourceContext,
        url: String?,
    ) {
        // Captured before the try so the finally block can report this exact job.
        val job = scope.coroutineContext.job
        try {
            withContext(Dispatchers.IO) { service.preloadSegments(preferences, id) }
            withContext(Dispatchers.Main) { service.applyPreloadedData(preferences) }
            if (!url.isNullOrEmpty()) {
                withContext(Dispatchers.IO) { service.preloadChapters(preferences, url) }
            }
        } finally {
            // Runs on the main thread even when the coroutine was cancelled.
            withContext(NonCancellable + Dispatchers.Main.immediate) { service.onPreloadFinished(job) }
        }
    }
}
