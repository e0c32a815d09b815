/*
 * Runs an image request through the engine, then does two follow-up steps before building the
 * final result. First it ties the system memory callbacks to the loader's lifetime. They are
 * registered with the application on first use and shut down once the loader reference returns
 * null. Next it stores the decoded image in the strong memory cache when a key exists, the request
 * allows cache writes and the image is shareable. The returned result carries the cache key only
 * if that write happened.
 */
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

/** Coil's engine step after a decode (memory-cache write); the restore steps are in PlaybackRestore.kt. */
object PlaybackRestoreImage {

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
        // Holding the callbacks lock makes the null check and the registration one step, so
        // concurrent requests register the component callbacks at most once.
        synchronized(callbacks) {
            val loader = callbacks.imageLoader.get()
            if (loader != null) {
                if (callbacks.application == null) {
                    val application = loader.options.application
                    callbacks.application = application
                    application.registerComponentCallbacks(callbacks.componentCallbacks)
                }
            } else {
                // The loader reference is gone, so the callbacks are shut down instead of
                // registered.
                callbacks.shutdown()
            }
        }

        // Write the decoded image into the memory cache when the request allows it.
        val cacheService = engine.memoryCacheService
        // Stays false when any condition fails or no memory cache is configured, and then the
        // result reports no memory cache key.
        var isCached = false
        if (cacheKey != null && imageRequest.memoryCachePolicy.writeEnabled && result.image.shareable) {
            val memoryCache = cacheService.imageLoader.memoryCache
            if (memoryCache != null) {
                // These extras are stored with the image, and the disk cache key is added only
                // when the decode produced one.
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
                    // A negative size throws IllegalStateException inside the lock, before
                    // anything is stored.
                    check(size >= 0L) { "Image size must be non-negative: $size" }
                    memoryCache.strongMemoryCache.set(cacheKey, image, immutableExtras, size)
                }
                isCached = true
            }
        }

        // The placeholder flag is true only when a chain was passed and it reports a cached
        // placeholder.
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
}
