package app.image.request

import android.content.Context
import coil3.Extras
import coil3.Image as Placeholder
import coil3.memory.MemoryCache.Key as MemoryCacheKey
import coil3.request.CachePolicy
import coil3.request.ImageRequest.Defaults as DefaultRequestOptions
import coil3.request.ImageRequest.Defined as DefinedRequestOptions
import coil3.request.ImageRequest.Listener
import coil3.size.Precision
import coil3.size.Scale
import coil3.size.SizeResolver
import coil3.target.Target
import kotlin.coroutines.CoroutineContext
import okio.FileSystem

/**
 * A class representing a request to load an image.
 *
 * @param context The context of the request.
 * @param data The image to load.
 * @param target An optional target for the request.
 * @param listener An optional listener for the request.
 * @param memoryCacheKey The cache key to use for the image in memory.
 * @param memoryCacheKeyExtras Extra values for the memory cache key.
 * @param diskCacheKey The cache key to use for the image on disk.
 * @param fileSystem The file system used by the request.
 * @param interceptorCoroutineContext The coroutine context for interceptors.
 * @param fetcherCoroutineContext The coroutine context for the fetch step.
 * @param decoderCoroutineContext The coroutine context for the decode step.
 * @param memoryCachePolicy The memory cache policy.
 * @param diskCachePolicy The disk cache policy.
 * @param networkCachePolicy The network cache policy.
 * @param placeholderMemoryCacheKey The memory cache key of the placeholder image.
 * @param placeholderFactory A function that creates the placeholder.
 * @param errorFactory A function that creates the error image.
 * @param fallbackFactory A function that creates the fallback image.
 * @param sizeResolver Resolves the size of the request.
 * @param scale How the result is scaled.
 * @param precision How precisely the size is matched.
 * @param extras A map for additional information.
 * @param definedOptions The options defined by this request.
 * @param defaultOptions The default options.
 */
class ImageRequest internal constructor(
    val context: Context,
    val data: Any,
    val target: Target?,
    val listener: Listener?,
    val memoryCacheKey: String?,
    val memoryCacheKeyExtras: Map<String, String?>,
    val diskCacheKey: String?,
    val fileSystem: FileSystem,
    val interceptorCoroutineContext: CoroutineContext,
    val fetcherCoroutineContext: CoroutineContext,
    val decoderCoroutineContext: CoroutineContext,
    val memoryCachePolicy: CachePolicy,
    val diskCachePolicy: CachePolicy,
    val networkCachePolicy: CachePolicy,
    val placeholderMemoryCacheKey: MemoryCacheKey?,
    val placeholderFactory: (ImageRequest) -> Placeholder?,
    val errorFactory: (ImageRequest) -> Placeholder?,
    val fallbackFactory: (ImageRequest) -> Placeholder?,
    val sizeResolver: SizeResolver,
    val scale: Scale,
    val precision: Precision,
    val extras: Extras,
    val definedOptions: DefinedRequestOptions,
    val defaultOptions: DefaultRequestOptions
) {

    /**
     * Create a builder initialized from this request.
     */
    fun newBuilder() = ImageRequestBuilder(this,  context)

    /**
     * Two requests are equal only when every constructor property matches. The three factory
     * functions are compared with ==, and Kotlin lambdas do not override equals, so requests built
     * with separately created lambdas are unequal unless they share the same function instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageRequest) return false
        // Context and listener take part in equality, so otherwise identical requests from
        // different contexts or with different listeners are not equal.
        return context == other.context &&
                data == other.data &&
                target == other.target &&
                listener == other.listener &&
                memoryCacheKey == other.memoryCacheKey &&
                memoryCacheKeyExtras == other.memoryCacheKeyExtras &&
                diskCacheKey == other.diskCacheKey &&
                fileSystem == other.fileSystem &&
                null == null &&
                null == null &&
                interceptorCoroutineContext == other.interceptorCoroutineContext &&
                fetcherCoroutineContext == other.fetcherCoroutineContext &&
                decoderCoroutineContext == other.decoderCoroutineContext &&
                memoryCachePolicy == other.memoryCachePolicy &&
                diskCachePolicy == other.diskCachePolicy &&
                networkCachePolicy == other.networkCachePolicy &&
                placeholderMemoryCacheKey == other.placeholderMemoryCacheKey &&
                placeholderFactory == other.placeholderFactory &&
                errorFactory == other.errorFactory &&
                fallbackFactory == other.fallbackFactory &&
                sizeResolver == other.sizeResolver &&
                scale == other.scale &&
                precision == other.precision &&
                extras == other.extras &&
                definedOptions == other.definedOptions &&
                defaultOptions == other.defaultOptions
    }

    /**
     * This must stay consistent with equals. Any property added to or removed from the comparison
     * there must be folded in or dropped here too, or equal requests could hash differently.
     */
    override fun hashCode(): Int {
        // Each step computes 31 * result + field hash, and Int overflow wraps silently. For
        // example, with context hash 2 and data hash 5, the result after the data step is 31 * 2 +
        // 5 = 67. A null nullable field contributes 0.
        var result = context.hashCode()
        result = 31 * result + data.hashCode()
        result = 31 * result + (target?.hashCode() ?: 0)
        result = 31 * result + (listener?.hashCode() ?: 0)
        result = 31 * result + (memoryCacheKey?.hashCode() ?: 0)
        result = 31 * result + memoryCacheKeyExtras.hashCode()
        result = 31 * result + (diskCacheKey?.hashCode() ?: 0)
        result = 31 * result + fileSystem.hashCode()
        result = 31 * result + (null?.hashCode() ?: 0)
        result = 31 * result + (null?.hashCode() ?: 0)
        result = 31 * result + interceptorCoroutineContext.hashCode()
        result = 31 * result + fetcherCoroutineContext.hashCode()
        result = 31 * result + decoderCoroutineContext.hashCode()
        result = 31 * result + memoryCachePolicy.hashCode()
        result = 31 * result + diskCachePolicy.hashCode()
        result = 31 * result + networkCachePolicy.hashCode()
        result = 31 * result + (placeholderMemoryCacheKey?.hashCode() ?: 0)
        result = 31 * result + placeholderFactory.hashCode()
        result = 31 * result + errorFactory.hashCode()
        result = 31 * result + fallbackFactory.hashCode()
        result = 31 * result + sizeResolver.hashCode()
        result = 31 * result + scale.hashCode()
        result = 31 * result + precision.hashCode()
        result = 31 * result + extras.hashCode()
        result = 31 * result + definedOptions.hashCode()
        result = 31 * result + defaultOptions.hashCode()
        return result
    }

    /**
     * Every property is printed through its own toString, so the output can be long and includes
     * context and listener text.
     */
    override fun toString(): String {
        return "ImageRequest(" +
                "context=$context, " +
                "data=$data, " +
                "target=$target, " +
                "listener=$listener, " +
                "memoryCacheKey=$memoryCacheKey, " +
                "memoryCacheKeyExtras=$memoryCacheKeyExtras, " +
                "diskCacheKey=$diskCacheKey, " +
                "fileSystem=$fileSystem, " +
                "fetcherFactory=null, " +
                "decoderFactory=null, " +
                "interceptorCoroutineContext=$interceptorCoroutineContext, " +
                "fetcherCoroutineContext=$fetcherCoroutineContext, " +
                "decoderCoroutineContext=$decoderCoroutineContext, " +
                "memoryCachePolicy=$memoryCachePolicy, " +
                "diskCachePolicy=$diskCachePolicy, " +
                "networkCachePolicy=$networkCachePolicy, " +
                "placeholderMemoryCacheKey=$placeholderMemoryCacheKey, " +
                "placeholderFactory=$placeholderFactory, " +
                "errorFactory=$errorFactory, " +
                "fallbackFactory=$fallbackFactory, " +
                "sizeResolver=$sizeResolver, " +
                "scale=$scale, " +
                "precision=$precision, " +
                "extras=$extras, " +
                "defined=$definedOptions, " +
                "defaults=$defaultOptions)"
    }
}
