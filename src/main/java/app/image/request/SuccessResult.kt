package app.image.request

import coil3.Image
import coil3.decode.DataSource
import coil3.memory.MemoryCache.Key as MemoryCacheKey

/**
 * A class that contains metadata about a successful image request.
 *
 * @param image The result image.
 * @param request The request that created this result.
 * @param dataSource Where the image came from.
 * @param memoryCacheKey The memory cache key used for this request, if any.
 * @param diskCacheKey The disk cache key used for this request, if any.
 * @param isSampled True if the result was sampled.
 * @param isPlaceholderCached True if the placeholder was cached.
 */
data class SuccessResult internal constructor(
    val image: Image,
    val request: ImageRequest,
    val dataSource: DataSource,
    val memoryCacheKey: MemoryCacheKey?,
    val diskCacheKey: String?,
    val isSampled: Boolean,
    val isPlaceholderCached: Boolean
) : ImageSourceProvider {
    /**
     * This returns the same request object that produced the result, so callers see the original
     * request rather than a new one.
     */
    override fun getSource(): ImageRequest = request
}
