package app.playback

import android.util.Log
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

/** The light restore of the last played episode: its bilingual resources fetched ahead of its players. */
object PlaybackRestoreCoroutine {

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
