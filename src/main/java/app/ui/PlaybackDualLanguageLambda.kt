/*
 * Switches the episode now playing to dual-language audio once its processing task has a result.
 * It reads the player's live state through viewModel and the screen's State holders. It returns
 * early when the task is unfinished, another episode is playing, a non-failed download exists, or
 * the episode is already stored offline. Otherwise it may first reload the episode from the
 * backend's original-audio URL. It then loads the dual sources and starts playback.
 */
package app.ui

import android.util.Log
import androidx.compose.runtime.State
import app.playback2.AudioPlayerService
import app.playback2.DownloadStatus
import app.playback2.EpisodeDownloadItem
import app.playback2.OfflineEpisodeService
import app.playback2.PlaybackSource
import com.alderel.AIPodcast.data.models.PlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast
import com.alderel.AIPodcast.data.models.ProcessingTask
import com.alderel.AIPodcast.data.models.TaskStatus
import com.alderel.AIPodcast.data.models.TopEpisode
import com.alderel.AIPodcast.data.models.toPlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.toPlaybackHistoryPodcast

/**
 * Switches the currently playing episode to dual-language playback once its processing task has
 * completed.
 */
class PlaybackDualLanguageLambda(
    private val task: ProcessingTask?,
    private val viewModel: AudioPlayerService,
    private val episode: TopEpisode,
    private val pendingState: EpisodeDownloadItem?,
    private val podcast: PlaybackHistoryPodcast,
    private val dependency: PlaybackSource?,
    private val stateHolder: State<PlaybackHistoryEpisode?>,
    private val podcastState: State<PlaybackHistoryPodcast?>
) {
    /**
     * Every check before the try returns silently. Errors from the reload, the dual-source load or
     * play are caught and logged, never rethrown, so callers get no signal of failure.
     */
    suspend fun setUpDualLanguage() {
        val completedTask = task
        if (completedTask == null || completedTask.taskStatus != TaskStatus.COMPLETED || completedTask.result == null) {
            return
        }
        
        // Copies the result into a non-null local for the logging and loading below. The check
        // above has already returned when it was null.
        val result = completedTask.result ?: return
        
        // 检查 viewModel 当前播放的是否是这个 episode
        val currentPlayingEpisode = viewModel.currentEpisodeAlias.value
        // Matching is by uuid only. If the player has moved to another episode by the time the
        // task completes, nothing is switched.
        if (currentPlayingEpisode?.uuid != episode.uuid) {
            return
        }

        // 前置检查：如果当前 episode 存在未失败的下载任务，
        // 直接跳过双语切换逻辑，不要主动重新加载或禁用本地文件。
        val pending = pendingState
        // A null pendingState or null phase means no download is tracked. Of the tracked phases,
        // only Failed lets the switch go on, so a download in progress keeps the current source
        // untouched.
        if (pending != null && pending.phase != null && pending.phase != DownloadStatus.Failed) {
            return
        }

        // Checked with the episode converted from TopEpisode and the constructor's podcast, not
        // with the values in podcastState.
        val isAlreadyDownloaded = OfflineEpisodeService.isDownloaded(
            episode.toPlaybackHistoryEpisode(),
            podcast
        )
        if (isAlreadyDownloaded) {
            // 已本地下载：保持原文直接播放
            return
        }
        
        Log.d("PlaybackScreen", "=== 开始设置双语模式 ===")
        Log.d("PlaybackScreen", "originalUrl: ${result.originalAudioUrl ?: episode.audioUrl}")
        Log.d("PlaybackScreen", "chineseUrl: ${result.chineseAudioUrl}")
        Log.d("PlaybackScreen", "timingSyncUrl: ${result.timingSyncUrl}")
        Log.d("PlaybackScreen", "fullMappingUrl: ${result.fullMappingUrl}")
        Log.d("PlaybackScreen", "chaptersUrl: ${result.chaptersUrl}")
        Log.d("PlaybackScreen", "articleMarkdownUrl: ${result.articleMarkdownUrl}")
        Log.d("PlaybackScreen", "articleTitle: ${result.articleTitle}")
        
        try {
            val backendOriginalUrl = result.originalAudioUrl
            // A reload happens only when both URLs are non-blank and differ. For example, request
            // URL A with backend URL B reloads from B, while a blank backend URL or one equal to A
            // skips straight to the dual-source load.
            val requestDefaultUrl = episode.audioUrl
            
            // 如果服务端返回的原文音频 URL 与请求时使用的默认 URL 不同，
            // 则用新 URL 对当前正在播放的集数进行一次重新加载。
            if (!backendOriginalUrl.isNullOrBlank() &&
                !requestDefaultUrl.isNullOrBlank() &&
                backendOriginalUrl != requestDefaultUrl
            ) {
                Log.d("PlaybackScreen", "🔄 检测到服务端返回新的原文音频 URL，准备切换：")
                Log.d("PlaybackScreen", "  请求时使用: $requestDefaultUrl")
                Log.d("PlaybackScreen", "  服务端返回: $backendOriginalUrl")

                val currentUuid = screenSpacing
                val currentEpisodeFromState = stateHolder.value
                val currentPodcastFromState = podcastState.value

                // The State holders take priority. Each falls back to a value converted from
                // episode when its state is null.
                val episodeToReload = currentEpisodeFromState
                    ?: episode.toPlaybackHistoryEpisode()
                val podcastToReload = currentPodcastFromState
                    ?: episode.toPlaybackHistoryPodcast()

                if (episodeToReload != null) {
                    // autoPlay for the reload comes from isAudioLoadedAlias at this moment.
                    val wasPlaying = viewModel.isAudioLoadedAlias.value
                    Log.d(
                        "PlaybackScreen",
                        "  使用新 URL 重新加载当前集数: uuid=${episodeToReload.uuid}, wasPlaying=$wasPlaying"
                    )
                    // dependency is passed through as the locator and may be null.
                    viewModel.loadEpisodeDefault(
                        audioUrl = backendOriginalUrl,
                        autoPlay = wasPlaying,
                        episode = episodeToReload,
                        podcast = podcastToReload,
                        locator = dependency
                    )
                } else {
                    Log.w(
                        "PlaybackScreen",
                        "  找不到可用于重载的当前集数（currentEpisodeFromPlayer / episode 都为空），跳过原文 URL 切换"
                    )
                }
            }

            // The English URL falls back to episode.audioUrl, then to an empty string. With a null
            // originalAudioUrl and an audioUrl of A, A is loaded; with both null, "" is passed.
            viewModel.loadDualSourceDefault(
                englishAudioUrl = result.originalAudioUrl ?: episode.audioUrl ?: "",
                chineseAudioUrl = result.chineseAudioUrl,
                timingSyncUrl = result.timingSyncUrl,
                fullMappingUrl = result.fullMappingUrl,
                chaptersUrl = result.chaptersUrl,
                articleMarkdownUrl = result.articleMarkdownUrl,
                articleTitle = result.articleTitle
            )
            
            Log.d("PlaybackScreen", "▶️ 双语模式就绪，按用户上次选择的语言自动开始播放")
            // play runs after every successful dual load, whatever wasPlaying was during any
            // reload above.
            viewModel.play()
            
            Log.d("PlaybackScreen", "✅ 双语模式设置成功")
            Log.d("PlaybackScreen", "isDualLanguageMode: ${viewModel.isDualModeAlias.value}")
            Log.d("PlaybackScreen", "currentLanguage: ${viewModel.languageStateAlias.value}")
            Log.d("PlaybackScreen", "currentSubtitle: '${viewModel.subtitleTextAlias.value}'")
            
        } catch (e: Exception) {
            Log.e("PlaybackScreen", "❌ 双语模式设置失败", e)
        }
    }
}
