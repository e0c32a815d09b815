/*
 * Downloads one URL with OkHttp into a sibling .part file while reporting progress, and moves that
 * file onto the target only after the body is checked as complete. The call runs blocking on the
 * caller's coroutine. A helper job in the same scope cancels the call if the scope is cancelled.
 * Any failure or cancellation throws, and the finally block deletes the .part file.
 */
package app.playback2

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import okhttp3.Request
import okio.Buffer
import okio.buffer
import okio.sink

class OfflineDownloadLambda(
    val url: String,
    val targetFile: File,
    val fileName: String,
    val progressListener: (Double) -> Unit
) : suspend (CoroutineScope) -> Long {
    override suspend operator fun invoke(scope: CoroutineScope): Long {
        val request = Request.Builder().apply {
            url(url)
            method("GET", null)
        }.build()
        // The HTTP client comes from OfflineEpisodeService.serviceScope. newCall only builds the
        // call, which runs below with execute().
        val call = OfflineEpisodeService.serviceScope.value.newCall(request)
        // Cancels the call if the scope is cancelled while the download runs
        val cancelJob = scope.launch(start = CoroutineStart.UNDISPATCHED) {
            try { awaitCancellation() } finally { call.cancel() }
        }
        val partFile = File(targetFile.parentFile, targetFile.name + ".part")
        try {
            val response = call.execute()
            val code = response.code
            return response.use {
                if (!response.isSuccessful) {
                    throw DownloadException(code, fileName)
                }
                val body = response.body ?: throw IOException("下载 $fileName 失败：响应体为空")
                val contentLength = body.contentLength()
                // A 206 is accepted only if it covers the whole file from byte 0, e.g.
                // Content-Range "bytes 0-999/1000" with a body length of 1000. A missing header
                // becomes an empty string, which fails the match.
                if (code == 206) {
                    val match = Regex("bytes 0-([0-9]+)/([0-9]+)")
                        .matchEntire(response.header("Content-Range") ?: "")
                    val lastByte = match?.groupValues?.get(1)?.toLongOrNull()
                    val totalBytes = match?.groupValues?.get(2)?.toLongOrNull()
                    if (lastByte == null || totalBytes == null || lastByte + 1L != totalBytes || contentLength != totalBytes) {
                        throw IOException("下载 $fileName 不完整，请重试")
                    }
                }
                val sink = FileOutputStream(partFile, false).sink().buffer()
                var downloaded = 0L
                sink.use {
                    body.source().use { source ->
                        val buffer = Buffer()
                        while (true) {
                            scope.coroutineContext.ensureActive()
                            val read = source.read(buffer, 8192L)
                            if (read == -1L) {
                                break
                            }
                            sink.write(buffer, read)
                            downloaded += read
                            // Progress is reported only for a known length, since contentLength()
                            // is -1 when the length is unknown. The ratio is clamped to 0..1.
                            if (contentLength > 0L) {
                                progressListener.invoke((downloaded.toDouble() / contentLength).coerceIn(0.0, 1.0))
                            }
                        }
                    }
                }
                scope.coroutineContext.ensureActive()
                // An empty body always fails. A size mismatch fails only when the length was
                // known.
                if (downloaded == 0L || contentLength >= 0L && downloaded != contentLength) {
                    throw IOException("下载 $fileName 不完整，请重试")
                }
                if (fileName.endsWith(".json")) {
                    OfflineEpisodeService.verifyJsonFile(partFile, fileName)
                }
                // After a successful rename the .part path no longer exists, so the delete in
                // finally affects only failed downloads.
                check(partFile.renameTo(targetFile)) { "无法保存离线文件 $fileName" }
                downloaded
            }
        } finally {
            // Cancelling the watcher runs its finally block, so call.cancel() also runs after
            // normal completion, once use has closed the response.
            cancelJob.cancel()
            partFile.delete()
        }
    }
}
