/*
 * Runs one suspending task chosen by kind, casting the captured value to the type that task needs.
 * Kind 0 invokes a ProcessAudioCoroutine, 1 cancels an HTTP call when the coroutine is cancelled,
 * 2 prunes offline directories under a mutex, and 3 removes a download. Kind 6 compares state with
 * a list size, 7 requests focus after a delay, 9 refreshes a logged-in user's quota, and any other
 * kind reads a raw resource as UTF-8 text. invoke discards run's result.
 */
package app.playback2

import android.content.Context
import android.util.Log
import androidx.compose.ui.focus.FocusRequester
import app.account.AppStores
import app.ui.ProcessAudioCoroutine
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlin.text.Charsets

class OfflineSuspendTask(
    private val kind: Int,
    private val captured: Any,
    private var state: Int,
) : suspend (CoroutineScope) -> Unit {
    /** The launch form of the callers: the captured value, no continuation, then the kind. */
    constructor(captured: Any, continuation: Nothing?, kind: Int) : this(kind, captured, 0)

    override suspend fun invoke(scope: CoroutineScope) {
        run()
    }

    // kind 决定执行哪一段任务
    suspend fun run(): Any? {
        return when (kind) {
            0 -> { (captured as ProcessAudioCoroutine).invoke(); Unit }
            // Suspends until cancelled, and the finally block then cancels the call, which ties
            // the HTTP request to the coroutine's lifetime.
            1 -> try { awaitCancellation() } finally { (captured as okhttp3.Call).cancel() }
            2 -> {
                val lock = OfflineEpisodeService.mutex
                // The outer finally releases this mutex, so a scan that throws still unlocks it.
                lock.lock()
                try {
                    try {
                        // Maps every URL of each current download to its local file, and
                        // mapNotNull drops the URLs that have no local file.
                        val retainedFiles = OfflineEpisodeService.downloadsFlow.value.flatMap { metadata ->
                            OfflineEpisodeService.collectFileUrls(metadata).mapNotNull { with(OfflineEpisodeService) { it.toLocalFile() } }
                        }
                        OfflineDirCleaner.removeUnretainedDirs(
                            offlineRoot = File(OfflineEpisodeService.appContext.filesDir, "offline"),
                            retainedFiles = retainedFiles,
                            onFailure = { dir, error ->
                                Log.w("OfflineEpisodeService", "删除离线目录失败: $dir", error)
                            },
                        )
                    } catch (e: Exception) {
                        Log.w("OfflineEpisodeService", "扫描未完成下载目录失败", e)
                    }
                } finally {
                    lock.unlock(null)
                }
                Unit
            }
            3 -> { OfflineDownloadManager.remove(captured as OfflineEpisodeMetadata); Unit }
            // Returns true when state equals the list size, so state 3 with a three-item list
            // gives true.
            6 -> state == (captured as List<*>).size
            7 -> { delay(150L); (captured as FocusRequester).requestFocus(); Unit }
            9 -> {
                val currentUserId = AppStores.userId.value
                val isLoggedIn = AppStores.isLoggedIn.value
                // Refreshes only for a logged-in user with a non-empty id, and ignores any error
                // the refresh throws.
                if (isLoggedIn && !currentUserId.isNullOrEmpty()) {
                    try { SubscriptionRepository.refreshQuota(currentUserId) } catch (e: Exception) {
                        // 失败时忽略
                    }
                }
                Unit
            }
            else -> (captured as Context).resources.openRawResource(state).bufferedReader(Charsets.UTF_8).use { it.readText() }
        }
    }
}
