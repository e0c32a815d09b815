package app.playback2

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope

/**
 * Downloads url into a ".part" file next to targetFile. The file is renamed into place only after
 * every check passes. Returns the byte count.
 */
class OfflineDownloadLambda(
    val url: String,
    val targetFile: File,
    val fileName: String,
    val progressListener: androidx.compose.foundation.text.input.internal.p
) : suspend (CoroutineScope) -> Long {
    override suspend operator fun invoke(scope: CoroutineScope): Long {
        val request = f2.c().apply {
            g(url)
            d("GET", null)
        }.b()
        val call = (OfflineEpisodeService.Companion.serviceScope.getValue() as s4.c0_2).a(request)
        // Cancels the call if the scope is cancelled while the download runs
        val cancelJob = a4.m0_2.m(scope, null, a4.k0_2.UNDISPATCHED, FontScaleClickAction(call, null, 1), 1)
        val partFile = File(targetFile.parentFile, androidx.compose.foundation.z_2.q(targetFile.name, ".part"))
        try {
            val response = call.h()
            val code = response.d
            return response.use {
                if (!response.e()) {
                    throw DownloadHttpException(code, fileName)
                }
                val body = response.g ?: throw IOException("下载 $fileName 失败：响应体为空")
                val contentLength = body.d()
                // A 206 is accepted only if it covers the whole file. "bytes 0-999/1000" with a
                // 1000-byte body passes. "bytes 0-499/1000" fails.
                if (code == 206) {
                    val match = Regex("bytes 0-([0-9]+)/([0-9]+)")
                        .matchEntire(s4.i0.d("Content-Range", response) ?: "")
                    val lastByte = match?.groupValues?.get(1)?.toLongOrNull()
                    val totalBytes = match?.groupValues?.get(2)?.toLongOrNull()
                    if (lastByte == null || totalBytes == null || lastByte + 1L != totalBytes || contentLength != totalBytes) {
                        throw IOException("下载 $fileName 不完整，请重试")
                    }
                }
                val sink = a.a_2.a(f5.v(FileOutputStream(partFile, false), f5.h0_2()))
                var downloaded = 0L
                sink.use {
                    body.J().use { source ->
                        val buffer = f5.g_2()
                        while (true) {
                            // Checks for cancellation before each read of up to 8192 bytes.
                            a4.m0_2.e(scope.coroutineContext)
                            val read = source.z(buffer, 8192L)
                            if (read == -1L) {
                                break
                            }
                            sink.H(buffer, read)
                            downloaded += read
                            if (contentLength > 0L) {
                                // Progress is reported only when the length is known. 4096 of
                                // 16384 bytes gives 0.25.
                                progressListener.invoke((downloaded.toDouble() / contentLength).coerceIn(0.0, 1.0))
                            }
                        }
                    }
                }
                a4.m0_2.e(scope.coroutineContext)
                // An empty download always fails. When contentLength is negative, meaning unknown,
                // the size match is skipped.
                if (downloaded == 0L || contentLength >= 0L && downloaded != contentLength) {
                    throw IOException("下载 $fileName 不完整，请重试")
                }
                if (fileName.endsWith(".json")) {
                    OfflineEpisodeService.validateJsonFile(partFile, fileName)
                }
                // If renameTo returns false, this throws IllegalStateException.
                check(partFile.renameTo(targetFile)) { "无法保存离线文件 $fileName" }
                downloaded
            }
        } finally {
            cancelJob.cancel(null)
            // Runs on every exit. After a successful rename the part file is gone, so this only
            // removes leftovers from failed runs.
            partFile.delete()
        }
    }
}
