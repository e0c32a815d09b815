/*
 * Chooses and loads the audio for an episode when the playback screen's inputs change. It logs the
 * screen and player state, looks up the episode's history entry, and then takes one of these
 * paths: with both an offline episode and offline resources it plays the local files and loads the
 * dual-language sources; otherwise it picks a URL for network playback and loads it unless that
 * episode is already playing; with no usable URL it clears the player's state.
 */
package app.ui

import android.util.Log
import androidx.compose.runtime.State
import app.playback2.AudioPlayerService
import app.playback2.PlaybackHistoryService
import app.playback2.PlaybackSource
import com.alderel.AIPodcast.data.models.AudioLanguage
import com.alderel.AIPodcast.data.models.OfflineDownloadPhase
import com.alderel.AIPodcast.data.models.OfflinePlaybackResources
import com.alderel.AIPodcast.data.models.PlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast
import com.alderel.AIPodcast.data.models.TopEpisode
import com.alderel.AIPodcast.data.models.toPlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.toPlaybackHistoryPodcast

// 处理播放源变化 Effect
suspend fun PlaybackSourceEffect(
    episode: TopEpisode,
    playbackSource: PlaybackSource,
    player: AudioPlayerService,
    offlineEpisode: PlaybackHistoryEpisode?,
    offlinePodcast: PlaybackHistoryPodcast?,
    offlineResources: OfflinePlaybackResources?,
    downloadPhase: OfflineDownloadPhase?,
    isDownloaded: Boolean,
    currentAudioUrl: State<String?>,
    currentEpisodeState: State<PlaybackHistoryEpisode?>,
    dualModeState: State<Boolean?>,
    currentLanguageState: State<AudioLanguage?>
) {

    
    // 详细调试信息
    Log.d("PlaybackScreen", "========================================")
    Log.d("PlaybackScreen", "🎬 PlaybackScreen LaunchedEffect 触发")
    Log.d("PlaybackScreen", "  episode.uuid: ${episode.uuid}")
    Log.d("PlaybackScreen", "  episode.name: ${episode.name}")
    Log.d("PlaybackScreen", "  episode.audioUrl: ${episode.audioUrl}")
    Log.d("PlaybackScreen", "  playbackSource: ${playbackSource.value}")
    Log.d("PlaybackScreen", "  hasActivePlayer: ${player.hasPlayers()}")
    Log.d("PlaybackScreen", "  currentAudioUrl: ${currentAudioUrl.value}")
    Log.d("PlaybackScreen", "  currentEpisodeFromPlayer.uuid: ${currentEpisodeState.value?.uuid}")
    Log.d("PlaybackScreen", "  isDualLanguageMode: ${dualModeState.value}")
    Log.d("PlaybackScreen", "  currentLanguage: ${currentLanguageState.value}")
    Log.d("PlaybackScreen", "  dualOriginalUrl(inService): ${player.dualOriginalUrl}")
    Log.d("PlaybackScreen", "  dualChineseUrl(inService): ${player.dualChineseUrl}")
    Log.d("PlaybackScreen", "========================================")

    // 查找该单集的播放历史记录
    val historyItem = episode.uuid?.let { uuid ->
        PlaybackHistoryService.findItem(uuid)
    }



        // downloadPhase and isDownloaded are only logged here; the branch below depends solely on
        // offlineEpisode and offlineResources being non-null.
        Log.d("OfflinePlaybackDebug", "PlaybackScreen offline check: ep=${offlineEpisode?.uuid} guid=${offlineEpisode?.guid} rss=${offlinePodcast?.rssUrl} res=${offlineResources != null} status=${downloadPhase} downloaded=${isDownloaded}")

        
        if (offlineEpisode != null && offlineResources != null) {
            // 检查是否已经在播放同一离线资源，如果是则跳过
            if (player.hasPlayers() && 
                currentAudioUrl.value == offlineResources.originalAudioURL &&
                currentEpisodeState.value?.uuid == offlineEpisode.uuid) {
                // Both loads are skipped when the player is active with the same local original
                // URL and the same episode uuid, so the current playback is left untouched.
                Log.d("PlaybackScreen", "  ⏭️ 已在播放离线资源，保持当前状态")
                return
            }
            Log.d("PlaybackScreen", "  ✅ 检测到离线资源，优先使用本地文件")
            val offlineAudioUrl = offlineResources.originalAudioURL
            // A language is restored only from a history item marked dual-language; with no
            // history, or with history not in dual mode, dualChoice is null.
            val dualChoice = historyItem?.takeIf { it.isDualLanguageMode }?.selectedLanguage()
            // The local original file is loaded first with dual mode off, and the dual sources are
            // handed over in the following call.
            player.loadEpisode(
                audioURL = offlineAudioUrl,
                episode = offlineEpisode,
                podcast = offlinePodcast,
                source = playbackSource,
                isDualLanguageMode = false
            )
            val dualOriginal = offlineResources.originalAudioURL
            val dualChinese = offlineResources.chineseAudioURL
            val timingURL = offlineResources.timingURL
            val fullMappingURL = offlineResources.fullMappingURL
            val chaptersURL = offlineResources.chaptersURL
            val articleMarkdownURL = offlineResources.articleMarkdownURL
            val articleTitle = offlineResources.articleTitle
            // shouldBlock is true exactly when no language was restored, so either a language is
            // passed or blocking is requested, never both.
            val shouldBlock = dualChoice == null
            player.loadDualLanguageSources(
                dualOriginal,
                dualChinese,
                timingURL,
                fullMappingURL,
                chaptersURL,
                articleMarkdownURL,
                articleTitle,
                shouldBlock,
                dualChoice
            )
            return
        }

        // 回退到网络播放
        if (offlineResources == null) {
            Log.d(
                "OfflinePlaybackDebug",
                "PlaybackScreen fallback to network: offlineRes=null ep=${offlineEpisode?.uuid} guid=${offlineEpisode?.guid} rss=${offlinePodcast?.rssUrl}"

            )
        }
        val existing = historyItem
        val url: String? = when {
            // The dual-aware lookup applies when history says dual mode, or when the player's
            // current episode is this one and already holds a non-blank dual original URL.
            existing?.isDualLanguageMode == true ||
                (currentEpisodeState.value?.uuid == episode.uuid && !player.dualOriginalUrl.isNullOrBlank()) -> {
                val dualOriginal = player.dualOriginalUrl
                val fromEpisode = existing?.episode?.originalAudioUrl
                val fallback = episode.audioUrl
                // Candidates are tried in order and local paths are rejected: if dualOriginalUrl
                // is "/data/a.mp3" and the history URL is an https address, the history URL wins;
                // if every candidate is blank or local, url is null and playback state is cleared.
                listOf(
                    dualOriginal,
                    existing?.originalAudioUrl,
                    fromEpisode,
                    fallback
                ).firstOrNull { !it.isNullOrBlank() && !it.startsWith("file://") && !it.startsWith("content://") && !it.startsWith("/") }
            }

            else -> episode.audioUrl
        }
        
        if (url != null && url.isNotEmpty()) {
            // 如果已经在播放相同的episode，则不要重新加载
            val isAlreadyPlaying = player.hasPlayers() && currentEpisodeState.value?.uuid == episode.uuid
            
            // Only the uuid is compared, so the same episode already playing from a different URL
            // is kept rather than reloaded.
            if (isAlreadyPlaying) {
                Log.d("PlaybackScreen", "  ⏭️ 不需要重新加载，保持当前播放状态")
            } else {
                Log.d("PlaybackScreen", "  ✅ 需要重新加载，调用 loadEpisode")
                player.loadEpisode(
                    audioURL = url,
                    episode = episode.toPlaybackHistoryEpisode(),
                    podcast = episode.toPlaybackHistoryPodcast(),
                    source = playbackSource,
                    isDualLanguageMode = false
                )
            }
        } else {
            // Reached when no candidate survived the filter or episode.audioUrl is null or empty.
            Log.d("PlaybackScreen", "  ⚠️ 没有音频URL，重置双语状态")
            player.clearPlaybackState()
        }
}
