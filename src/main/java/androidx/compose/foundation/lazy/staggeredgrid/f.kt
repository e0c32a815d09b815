/*
 * Bundles many unrelated zero-argument callbacks into one function class. Each instance pairs a
 * captured value with an integer selector, and invoking it runs the branch for that selector
 * against that value. Branches range from one-line reads of UI, download or playback state to
 * larger builders: collecting class path roots, decoding an image with a chosen color config,
 * sizing a memory cache and building a polymorphic descriptor. Calls share no state, since each
 * invocation reads only the instance's two fields, so the caller must pair each selector with an
 * object of the matching type.
 */
package androidx.compose.foundation.lazy.staggeredgrid

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.os.Build
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.text.modifiers.TextAnnotatedStringNode
import androidx.compose.foundation.text.modifiers.TextStringSimpleNode
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.compose.ui.text.platform.style.ShaderBrushSpan
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import annotations.AnnotationSets
import avif.DecodeRequest
import com.alderel.AIPodcast.AIPodcastApplication
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata
import com.alderel.AIPodcast.data.models.ProcessingTask
import com.google.android.gms.internal.play_billing.u1_2
import com.radzivon.bartoshyk.avif.coder.PreferredColorConfig
import com.radzivon.bartoshyk.avif.coder.ScaleMode
import com.squareup.moshi.g0_2
import core.DispatchFunction1
import core.EpisodeSource
import decode.CloseIconLambdas
import descriptor.DescriptorKind
import app.descriptor.GeneratedSerialDescriptor
import descriptor.PolymorphicDescriptor
import filesystem.FileSystems
import follow.FollowContextHolder
import app.network2.HttpClient
import image.ImageCoderResult
import image.ImageLoaderImpl
import image.ImageOptions
import memorycache.MemoryCacheImpl
import memorycache.StrongCache
import app.errors.CallFactoryNetworkClient
import paths.PathFactory
import playback.ActiveDownload
import app.playback2.AlternatingCoordinator
import app.playback2.AudioPlayerService
import app.playback2.LockscreenMediaManager
import app.ui.podcast.PodcastDetailViewModel
import prefs.AppPreferences
import reflection.TypeFactory
import app.image.request.ConfigConstants
import resources.ClassPathScanner
import resources.ResourceFilter
import resources.ZipFiles
import app.ui.search.SearchViewModel
import serial.PolymorphicTypeSerializer
import serialinternal.DescriptorArrays
import app.size.Pixels
import app.size.Size2
import weakcache.WeakCache
import java.io.File
import java.net.URI
import java.util.Collections
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KType
import kotlin.time.AbstractLongTimeSource

/**
 * Both fields are fixed at construction. b is cast per branch, so an object of the wrong type for
 * a throws ClassCastException only when the function is invoked.
 */
class f(@JvmField val b: Any?, @JvmField val a: Int) : () -> Any? {

    override fun invoke(): Any? {
        // Selectors 0 through 27 each have a branch; any other value, including a negative one,
        // reaches the final else branch.
        return when (a) {
            0 -> LazyStaggeredGridItemProviderKt.a(b as State<*>)
            1 -> TextAnnotatedStringNode.d(b as TextAnnotatedStringNode)
            2 -> TextStringSimpleNode.a(b as TextStringSimpleNode)
            3 -> SnapshotStateObserver.b(b as SnapshotStateObserver)
            4 -> SavedStateRegistryController.create(b as SavedStateRegistryOwner)
            5 -> AlternatingCoordinator(b as AudioPlayerService)
            6 -> NotificationManagerCompat.from((b as LockscreenMediaManager).context)
            7 -> (b as ImageLoaderImpl).settings.diskCache.value
            8 -> {
                // Class path roots: plain directories plus the jars named by their manifests.
                val scanner = b as ClassPathScanner
                val classLoader = scanner.classLoader
                val fileSystem = scanner.fileSystem
                val directoryRoots = ArrayList<Pair<Any?, Any?>>()
                // Looking up resources under the empty name yields the class path directory roots.
                // Only file: URLs are kept, and any other protocol is skipped.
                for (url in Collections.list(classLoader.getResources(""))) {
                    val pair = if (url.protocol != "file") {
                        null
                    } else {
                        fileSystem to PathFactory.fromFile(File(url.toURI()))
                    }
                    if (pair != null) {
                        directoryRoots.add(pair)
                    }
                }
                val jarRoots = ArrayList<Pair<Any?, Any?>>()
                for (url in Collections.list(classLoader.getResources("META-INF/MANIFEST.MF"))) {
                    val text = url.toString()
                    // For jar:file:/libs/a.jar!/META-INF/MANIFEST.MF, lastIndexOf finds the final
                    // '!' and substring(4, ...) drops the 'jar:' prefix, leaving file:/libs/a.jar.
                    // Manifests not inside a local jar give -1 and are skipped.
                    val separatorIndex = if (text.startsWith("jar:file:")) text.lastIndexOf("!") else -1
                    val pair = if (separatorIndex != -1) {
                        val jarUri = URI.create(text.substring(4, separatorIndex))
                        // Each jar is opened as a zip file system and paired with the scanner's
                        // shared root. Directory pairs instead carry the scanner's file system and
                        // the directory path.
                        ZipFiles.openZip(PathFactory.fromFile(File(jarUri)), fileSystem, ResourceFilter(0)) to ClassPathScanner.root
                    } else {
                        null
                    }
                    if (pair != null) {
                        jarRoots.add(pair)
                    }
                }
                // Directory roots come first in the result, then jar roots, each in the class
                // loader's enumeration order.
                directoryRoots + jarRoots
            }
            // Here b is itself another f, and its captured value is unwrapped as the client, so
            // this instance wraps an inner one.
            9 -> CallFactoryNetworkClient((b as f).b as HttpClient)
            10 -> {
                val serializer = b as PolymorphicTypeSerializer
                // The descriptor gets the fixed serial name kotlinx.serialization.Polymorphic,
                // polymorphic kind and an empty array, and is then wrapped together with the
                // serializer's base class.
                val descriptor = u1_2.g(
                    "kotlinx.serialization.Polymorphic",
                    DescriptorKind.polymorphic,
                    emptyArray(),
                    DispatchFunction1(serializer, 9)
                )
                val baseClass = serializer.baseClass
                PolymorphicDescriptor(descriptor, baseClass)
            }
            // Only the first element is read, so an empty list throws IndexOutOfBoundsException.
            11 -> ((b as ArrayList<*>)[0] as KType).classifier
            12 -> AbstractLongTimeSource.a(b as AbstractLongTimeSource)
            13 -> {
                val state = b as MutableIntState
                // Each call raises the counter by one and returns Unit, so repeated calls
                // accumulate, and 3 becomes 4.
                state.intValue = state.intValue + 1
                Unit
            }
            // Turns a percentage into a fraction, so progress 45 gives 0.45. Values outside 0..100
            // are not clamped.
            14 -> (b as ProcessingTask).progress / 100.0f
            15 -> (b as ScrollState).value
            16 -> {
                val descriptor = b as GeneratedSerialDescriptor
                DescriptorArrays.hashCodeOf(descriptor, descriptor.typeParameters)
            }
            17 -> {
                (b as PodcastDetailViewModel).loadPodcastDetail()
                Unit
            }
            // Clamps to [0, 1], so 1.3 becomes 1.0 and a negative value becomes 0.0.
            18 -> (b as ActiveDownload).progress.toFloat().coerceIn(0.0f, 1.0f)
            19 -> {
                (b as SearchViewModel).onTextChanged("")
                Unit
            }
            20 -> {
                val networkClient = b as HttpClient
                networkClient
            }
            21 -> {
                val context: Context = b as AIPodcastApplication
                val fileSystem = FileSystems.system
                val coroutineContext = EmptyCoroutineContext
                val cacheDir = context.cacheDir
                // The cache directory is an image_cache folder under the app's cache directory.
                val directory = PathFactory.fromFile(File(cacheDir, "image_cache"))
                EpisodeSource(
                    104857600L, // 100MB
                    directory,
                    fileSystem,
                    coroutineContext
                )
            }
            22 -> ((b as Animatable<*, *>).value as Number).toFloat()
            23 -> {
                (b as Activity).finish()
                Unit
            }
            24 -> ShaderBrushSpan.a(b as ShaderBrushSpan)
            25 -> {
                val decodeRequest = b as DecodeRequest
                // Stays null unless decoding finishes. Any exception in the try block, whether
                // from reading the stream, the config lookups or the coder, is caught, and the
                // branch returns null.
                var decoded: CloseIconLambdas? = null
                try {
                    val imageSource = decodeRequest.source
                    val options = decodeRequest.options
                    // The whole source is read into memory, and use closes the stream before
                    // decoding starts.
                    val bytes = imageSource.data.open().use { it.readBytes() }
                    val config = ConfigConstants.bitmapConfig(options)
                    val size = options.size
                    // The requested bitmap config is mapped first. ALPHA_8 and ARGB_8888 give
                    // RGBA_8888, RGB_565 is kept only when the allow-RGB565 extra is true, and any
                    // other config falls to DEFAULT only when the use-default extra is true.
                    var colorConfig = when (config) {
                        Bitmap.Config.ALPHA_8 -> PreferredColorConfig.RGBA_8888
                        Bitmap.Config.RGB_565 ->
                            if (ImageOptions.extra(options, ConfigConstants.allowRgb565Key) as Boolean) {
                                PreferredColorConfig.RGB_565
                            } else {
                                PreferredColorConfig.DEFAULT
                            }
                        Bitmap.Config.ARGB_8888 -> PreferredColorConfig.RGBA_8888
                        else ->
                            if (ImageOptions.extra(options, ConfigConstants.useDefaultConfigKey) as Boolean) {
                                PreferredColorConfig.DEFAULT
                            } else {
                                PreferredColorConfig.RGBA_8888
                            }
                    }
                    val sdk = Build.VERSION.SDK_INT
                    val bitmapConfigKey = ConfigConstants.bitmapConfigKey
                    // An explicit bitmap config extra then overrides that mapping: RGBA_F16 on any
                    // SDK, HARDWARE only from API 29 and RGBA_1010102 only from API 33. On older
                    // SDKs those requests keep the mapped config.
                    if (ImageOptions.extra(options, bitmapConfigKey) == Bitmap.Config.RGBA_F16) {
                        colorConfig = PreferredColorConfig.RGBA_F16
                    } else if (sdk >= 29 && ImageOptions.extra(options, bitmapConfigKey) == Bitmap.Config.HARDWARE) {
                        colorConfig = PreferredColorConfig.HARDWARE
                    } else if (sdk >= 33 && ImageOptions.extra(options, bitmapConfigKey) == Bitmap.Config.RGBA_1010102) {
                        colorConfig = PreferredColorConfig.RGBA_1010102
                    }
                    // An ORIGINAL size decodes at full resolution. Any other size takes the
                    // sampled path with a target width and height.
                    if (size == Size2.ORIGINAL) {
                        val bitmap = decodeRequest.coder.decode(bytes, colorConfig)
                        decoded = CloseIconLambdas(ImageCoderResult(bitmap), false)
                    } else {
                        val sizeWidth = size.width
                        // A dimension not given in pixels is passed as 0.
                        val width = if (sizeWidth is Pixels) sizeWidth.px else 0
                        val sizeHeight = size.height
                        val height = if (sizeHeight is Pixels) sizeHeight.px else 0
                        // Scale ordinal 0 selects FILL and 1 selects FIT. Any other ordinal
                        // throws, and the catch below turns that into a null result.
                        val scaleMode = when (options.scale.ordinal) {
                            0 -> ScaleMode.FILL
                            1 -> ScaleMode.FIT
                            else -> throw NoWhenBranchMatchedException()
                        }
                        val bitmap = decodeRequest.coder.decodeSampled(bytes, width, height, colorConfig, scaleMode)
                        decoded = CloseIconLambdas(ImageCoderResult(bitmap), true)
                    }
                } catch (e: Exception) {
                }
                decoded
            }
            26 -> listOf(b as Pair<*, *>)
            27 -> {
                // Memory cache sized as a share of the app's heap; smaller on low-RAM devices.
                val context = (b as FollowContextHolder).completionHandlerExecutor as Context
                // With the 0.2 share and the fallback 256 MB heap, the strong cache gets 0.2 * 256
                // * 1048576 = 53687091 bytes. A low-RAM device at 0.15 gets 40265318 bytes.
                var memoryCacheRatio = 0.2
                try {
                    // If the service lookup fails, !! throws and the catch keeps the 0.2 share.
                    val manager = ContextCompat.getSystemService(context, ActivityManager::class.java)!!
                    if (manager.isLowRamDevice) {
                        memoryCacheRatio = 0.15
                    }
                } catch (e: Exception) {
                }
                if (!(0.0 <= memoryCacheRatio) || !(memoryCacheRatio <= 1.0)) {
                    throw IllegalArgumentException("percent must be in the range [0.0, 1.0].")
                }
                val weakCache = WeakCache()
                // 256 is used when the memory class cannot be read. The value is in megabytes and
                // is converted to bytes below.
                var memoryClass = 256
                try {
                    val manager = ContextCompat.getSystemService(context, ActivityManager::class.java)!!
                    // Apps whose manifest requests a large heap use largeMemoryClass instead.
                    memoryClass = if ((context.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP) != 0) {
                        manager.largeMemoryClass
                    } else {
                        manager.memoryClass
                    }
                } catch (e: Exception) {
                }
                // The strong cache and the memory cache share one weak cache instance.
                val strongCache = StrongCache((memoryCacheRatio * (memoryClass * 1048576L)).toLong(), weakCache)
                MemoryCacheImpl(strongCache, weakCache)
            }
            else -> {
                val appPreferences = b as AppPreferences
                // Builds the reflective type List<OfflineEpisodeMetadata> and passes it, with no
                // annotations, to the Moshi instance read from the preferences.
                val type = TypeFactory.parameterized(List::class.java, OfflineEpisodeMetadata::class.java)
                val moshi = appPreferences.moshi.value as g0_2
                moshi.b(type, AnnotationSets.none, null)
            }
        }
    }
}
