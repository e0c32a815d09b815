/*
 * Restores a bilingual episode's saved position and loads its dual audio source without starting
 * playback, all for one session id. The position comes from the history item, or from the
 * service's own resume position when the service already holds the same episode. The seek runs on
 * the main thread before the load, and the history position is written after it. On any failure
 * other than cancellation, the item is recorded as last played instead.
 */
package app.playback2

import android.util.Log
import com.alderel.AIPodcast.data.models.AudioLanguage
import com.alderel.AIPodcast.data.models.PlaybackHistoryItem
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PreloadBilingualSetupLambda(
    private val viewModel: AudioPlayerService,
    private val historyItem: PlaybackHistoryItem,
    private val episodeId: String?,
    private val episodeTitle: String?,
    private val audioUrl: String?,
    private val coverUrl: String?,
    private val description: String?,
    private val author: String?,
    private val podcastName: String?,
    private val language: AudioLanguage,
    private val sessionId: Long,
) {
    /**
     * 提前设置双语模式（在正式播放前）
     */
    suspend operator fun invoke() {
        try {
            // 获取历史记录的播放位置
            val episode = historyItem.episode
            // For example, if the history uuid equals dualUuid and dualResumePosition is non-null,
            // that position is used. A blank uuid, a different dualUuid or a null resume position
            // gives lastPlaybackTime.
            val historyPosition = if (episode.uuid.isNullOrBlank() || viewModel.dualUuid != episode.uuid) {
                historyItem.lastPlaybackTime
            } else {
                viewModel.dualResumePosition ?: historyItem.lastPlaybackTime
            }

            withContext(Dispatchers.Main) {
                viewModel.seekToHistoryPositionForSession(sessionId, historyPosition)
            }

            // A null id, title, url or cover makes !! throw NullPointerException, which lands in
            // the generic Exception catch below.
            viewModel.loadDualSource(
                episodeId = episodeId!!,
                title = episodeTitle!!,
                url = audioUrl!!,
                coverUrl = coverUrl!!,
                description = description,
                author = author,
                podcastName = podcastName,
                autoPlay = false,  // 先不播放，只是恢复状态
                language = language,
                sessionId = sessionId
            )
            withContext(Dispatchers.Main) {
                viewModel.updatePlaybackHistoryPositionForSession(sessionId, language, historyPosition)
            }
        } catch (e: CancellationException) {
            // Rethrown so the calling coroutine cancels normally instead of logging a setup
            // failure.
            throw e
        } catch (e: Exception) {
            Log.e("AudioPlayerService", "提前设置双语模式失败", e)
            withContext(Dispatchers.Main) {
                // The fallback records the history item without the per-language position update.
                viewModel.updateLastPlayedEpisodeInHistoryForSession(sessionId, historyItem)
            }
        }
    }
}
