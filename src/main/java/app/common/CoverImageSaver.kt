package app.common

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.toBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves the cover [request] loads (from Coil's caches when it is there) to the gallery as a JPEG
 * named after [title], and returns the message to show.
 */
suspend fun saveCoverImage(context: Context, request: ImageRequest, title: String?): String {
    val result = SingletonImageLoader.get(context).execute(request)
    val bitmap = (result as? SuccessResult)?.image?.toBitmap() ?: return "封面加载失败，无法保存"
    val name = (title?.takeIf { it.isNotBlank() } ?: "cover").replace(Regex("[\\\\/:*?\"<>|]"), "_") +
        "_" + System.currentTimeMillis() + ".jpg"
    return withContext(Dispatchers.IO) {
        try {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, name)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                if (Build.VERSION.SDK_INT >= 29) {
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Bayt")
                }
            }
            val resolver = context.contentResolver
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ?: return@withContext "保存失败"
            if (!resolver.writeBitmapOrDelete(uri, bitmap, Bitmap.CompressFormat.JPEG, 95)) return@withContext "保存失败"
            "已保存到相册"
        } catch (e: Exception) {
            "保存失败：${e.message}"
        }
    }
}

/**
 * Writes [bitmap] into the gallery entry [uri]. A failed write (no stream, a false compress or a
 * thrown error) deletes the entry, so no empty image is left; it gives false or rethrows.
 */
fun ContentResolver.writeBitmapOrDelete(uri: Uri, bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int): Boolean {
    val saved = try {
        openOutputStream(uri)?.use { bitmap.compress(format, quality, it) } == true
    } catch (e: Exception) {
        runCatching { delete(uri, null, null) }
        throw e
    }
    if (!saved) runCatching { delete(uri, null, null) }
    return saved
}
