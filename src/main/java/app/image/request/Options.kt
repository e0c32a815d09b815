package app.image.request

import android.content.Context
import app.size.Precision
import app.size.Scale
import app.size.Size
import filesystem.FileSystem
import image.Extras

/**
 * A set of parameters used while loading an image.
 */
data class Options internal constructor(
    val context: Context,
    val size: Size,
    val scale: Scale,
    val precision: Precision,
    val diskCacheKey: String?,
    val fileSystem: FileSystem,
    val memoryCachePolicy: CachePolicy,
    val diskCachePolicy: CachePolicy,
    val networkCachePolicy: CachePolicy,
    val extras: Extras
)
