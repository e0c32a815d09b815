package app.ui

import android.util.Log

import androidx.compose.runtime.MutableState

import app.playback2.AudioGenerationManager
import app.playback2.PlaybackSession
import app.playback2.PlaybackSource
import app.podcast.repository.PodcastRepository3

import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast
import com.alderel.AIPodcast.data.models.TopEpisode
import com.alderel.AIPodcast.data.models.toPlaybackHistoryPodcast

/**
 * The generation run the generate button starts (through OfflineSuspendTask):
 * [processAudioCoroutine] with its arguments.
 */
class ProcessAudioCoroutine(
    private val podcast: PlaybackHistoryPodcast?,
    private val episode: TopEpisode,
    private val repository: PodcastRepository3,
    private val from: PlaybackSource,
    private val playbackController: AudioGenerationManager,
    private val collectorOwnerId: String,
    private val scope: PlaybackSession,
    private val podcastState: MutableState<PlaybackHistoryPodcast?>,
) {
    suspend operator fun invoke() {
        processAudioCoroutine(podcast, episode, repository, from, playbackController, collectorOwnerId, scope, podcastState)
    }
}

/**
 * 处理音频生成逻辑（在协程中调用）。
 *
 * @param podcast 播客对象，为 null 时由 episode 转换得到
 * @param episode 剧集信息
 * @param repository 数据仓库
 * @param from 来源页面
 * @param playbackController 音频生成管理器
 * @param collectorOwnerId 本次生成流程的归属标识
 * @param scope 播放会话
 * @param podcastState 解析到播客信息后写入的 UI 状态
 */
suspend fun processAudioCoroutine(
    podcast: PlaybackHistoryPodcast?,
    episode: TopEpisode,
    repository: PodcastRepository3,
    from: PlaybackSource,
    playbackController: AudioGenerationManager,
    collectorOwnerId: String,
    scope: PlaybackSession,
    podcastState: MutableState<PlaybackHistoryPodcast?>
) {
    // resolvePodcast may still give null. Each field below then falls back to the episode's own
    // value. A blank podcast language also falls back to "english".
    Log.d("PlaybackScreen", "协程启动，准备调用 processAudio")

    // 1) 解析 podcast 信息（未传入时使用 episode 转换的结果）
    val resolvedPodcast = resolvePodcast(
        repository, episode, podcast ?: episode.toPlaybackHistoryPodcast()
    )

    // 如果解析到了播客信息，写入状态以更新 UI
    if (resolvedPodcast != null) {
        // Written only when something resolved, so a null result never clears a podcast already
        // held in the state.
        podcastState.value = resolvedPodcast
    }

    // 2) 提取必要字段
    val rssUrl = resolvedPodcast?.rssUrl ?: episode.podcastRssUrl
    // 使用播客语言，如果没有则使用默认值 "english"
    val language = resolvedPodcast?.language?.takeIf { it.isNotBlank() } ?: "english"
    // Every source other than HOME yields false.
    val isHome = from == PlaybackSource.HOME

    // 3) 启动音频生成；episode 没有音频 URL 时传入空字符串
    playbackController.generate(
        originalAudioUrl = episode.audioUrl ?: "",
        rssUrl = rssUrl,
        podcastName = resolvedPodcast?.name ?: episode.podcastName,
        episodeName = episode.name,
        episodeDescription = episode.description,
        podcastUuid = resolvedPodcast?.uuid ?: episode.podcastUuid,
        episodeUuid = episode.uuid,
        collectorOwnerId = collectorOwnerId,
        episodeGuid = episode.guid,
        language = language,
        isHome = isHome,
        scope = scope
    )

    Log.d("PlaybackScreen", "processAudio 调用完成")
}
