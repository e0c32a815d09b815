package app.playback2

import app.data.remote.ApiClient
import app.data.remote.AudioTaskApi
import com.alderel.AIPodcast.data.models.OfflineEpisodeDownloadRequest
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata
import com.alderel.AIPodcast.data.models.PlaybackHistoryItem
import com.alderel.AIPodcast.data.models.ProcessingResult
import com.alderel.AIPodcast.data.remote.ProcessAudioRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import util.firstNonBlank

object OfflineDownloadManager {
    /**
     * When null, only the history store is consulted for resources.
     */
    var playerService: AudioPlayerService? = null

    /**
     * SupervisorJob keeps one failed download from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val downloadController = OfflineDownloadCoordinator(
        scope = scope,
        buildDownloadRequest = ::existingResources,
        resolveOfflineStatus = { episodeId -> currentOfflineStatus(episodeId) },
        clearOfflineRecords = { episodeId -> clearOfflineRecords(episodeId) },
        persistLog = { level, message, context -> persistOfflineEpisodeLog(level, message, context) },
        downloadResources = { request, onProgress -> OfflineEpisodeService.download(request, onProgress) },
        refreshRequest = ::refresh,
        onActiveCountChanged = { activeCount ->
            app.playback2.PlaybackNotificationManager.updateDownloadingCount(activeCount)
        }
    )

    val downloadStates = downloadController.downloadStates
    private fun existingResources(target: EpisodeDownloadTarget): OfflineEpisodeDownloadRequest? {
        val episode = target.episode
        val podcast = target.podcast

        // Look up the SharedPreferences-backed history store
        val historyItem = PlaybackHistoryService.getItem(episode.uuid)?.let { item ->
            if (item.episode.podcastUuid == episode.podcastUuid &&
                (episode.guid.isNullOrBlank() || item.episode.guid == episode.guid)
            ) {
                item
            } else {
                null
            }
        }

        // Read from AudioPlayerService in-memory state
        val service = playerService?.takeIf {
            // The live service counts only when it is on the same episode and podcast and is in
            // dual mode.
            it.currentEpisode.value?.uuid == episode.uuid &&
                it.currentEpisode.value?.podcastUuid == episode.podcastUuid &&
                it.isDualMode.value
        }

        // Collect any available dual-language resources from either source
        val source = if (service != null || historyItem?.isDualLanguageMode() == true) {
            val resolvedPodcast = podcast ?: historyItem?.podcast

            // Falls back to the episode's own URLs, so this is usually set; the other required
            // URLs have no episode fallback.
            val originalUrl = firstNonBlank(
                service?.originalAudioUrl,
                historyItem?.originalAudioUrl,
                episode.originalAudioUrl,
                episode.audioUrl
            )
            val chineseUrl = firstNonBlank(service?.chineseAudioUrl, historyItem?.chineseAudioUrl)
            val syncUrl = firstNonBlank(service?.timingSyncUrl, historyItem?.timingSyncUrl)
            val mappingUrl = firstNonBlank(service?.fullMappingUrl, historyItem?.fullMappingUrl)
            val chaptersUrl = firstNonBlank(service?.chaptersUrl, historyItem?.chaptersUrl)
            val markdownUrl = firstNonBlank(service?.articleMarkdownUrl, historyItem?.articleMarkdownUrl)
            val articleTitle = service?.articleTitle ?: historyItem?.articleTitle
            val artworkUrl = firstNonBlank(episode.imageUrl, podcast?.imageUrl)

            // 章节/文章是可选增强；原文 + 中文 + 时间同步 + 字幕映射是双语离线的最小闭环
            if (originalUrl != null &&
                chineseUrl != null &&
                syncUrl != null &&
                mappingUrl != null
            ) {
                OfflineEpisodeDownloadRequest(
                    episode = episode,
                    podcast = resolvedPodcast,
                    originalAudioUrl = originalUrl,
                    chineseAudioUrl = chineseUrl,
                    timingSyncUrl = syncUrl,
                    fullMappingUrl = mappingUrl,
                    chaptersUrl = chaptersUrl,
                    articleMarkdownUrl = markdownUrl,
                    articleTitle = articleTitle,
                    artworkUrl = artworkUrl
                )
            } else null
        } else null

        return source
    }
    private suspend fun refresh(
        request: OfflineEpisodeDownloadRequest
    ): OfflineEpisodeDownloadRequest {
        val episode = request.episode
        val api = ApiClient.getRetrofit(ApiClient.apiHttpClient).create(AudioTaskApi::class.java)
        // Prefers audioUrl over originalAudioUrl, the reverse of the order used for the download
        // request.
        val sourceUrl = firstNonBlank(episode.audioUrl, episode.originalAudioUrl)
            ?: throw IllegalStateException("缺少原始音频资源，无法刷新下载地址。")

        val response = api.processAudio(
            ProcessAudioRequest(
                audioUrl = sourceUrl,
                rssUrl = request.podcast?.rssUrl,
                podcastName = request.podcast?.name,
                episodeTitle = episode.name,
                podcastID = request.podcast?.uuid,
                episodeID = episode.uuid,
                episodeGUID = episode.guid
            )
        )
        val body = response.body()
        val result = body?.result
        // Only a successful call with a cached result is accepted; fromCache false or null throws
        // the same error as a failed call.
        if (!response.isSuccessful || body == null || !body.success || body.fromCache != true || result == null) {
            throw IllegalStateException("下载地址已过期，暂时无法刷新，请稍后重试。")
        }

        return buildFromResult(
            EpisodeDownloadTarget(
                episode = episode,
                podcast = request.podcast
            ),
            result
        )
    }

    fun cancelDownload(episodeId: String) {
        // Read before the state entry is removed, since the target is gone afterwards.
        val cancelledTarget = downloadStates.value[episodeId]?.target
        // Cancel the job before dropping its state so a running download cannot write the entry
        // back.
        downloadController.jobs.remove(episodeId)?.cancel()
        downloadController.mutableDownloadStates.update { it - episodeId }
        cancelledTarget?.let { target ->
            OfflineEpisodeService.cancelDownload(target.episode, target.podcast)
        }
    }

    fun buildFromResult(target: EpisodeDownloadTarget, result: ProcessingResult): OfflineEpisodeDownloadRequest {
        val episode = target.episode
        val podcast = target.podcast
        // Each required resource throws if missing; chapters and article stay null when absent.
        val originalUrl = firstNonBlank(result.originalAudioUrl, episode.audioUrl, episode.originalAudioUrl)
            ?: throw IllegalStateException("缺少原始音频资源。")
        val chineseUrl = firstNonBlank(result.chineseAudioUrl)
            ?: throw IllegalStateException("缺少中文音频资源。")
        val syncUrl = firstNonBlank(result.timingSyncUrl)
            ?: throw IllegalStateException("缺少时间同步数据。")
        val mappingUrl = firstNonBlank(result.fullMappingUrl)
            ?: throw IllegalStateException("缺少字幕映射数据。")
        val chaptersUrl = firstNonBlank(result.chaptersUrl)
        val articleUrl = firstNonBlank(result.articleMarkdownUrl)
        return OfflineEpisodeDownloadRequest(
            episode = episode,
            podcast = podcast,
            originalAudioUrl = originalUrl,
            chineseAudioUrl = chineseUrl,
            timingSyncUrl = syncUrl,
            fullMappingUrl = mappingUrl,
            chaptersUrl = chaptersUrl,
            articleMarkdownUrl = articleUrl,
            articleTitle = result.articleTitle,
            artworkUrl = firstNonBlank(episode.imageUrl, podcast?.imageUrl)
        )
    }

    suspend fun saveMetadata(metadata: OfflineEpisodeMetadata) {
        val service = playerService
        val activeService = service?.takeIf {
            // The service is touched only when it is on this episode and already plays at least
            // one local file: URL.
            it.currentEpisode.value?.uuid == metadata.episodeUUID &&
                listOf(
                    it.currentAudioUrl.value,
                    it.originalAudioUrl,
                    it.chineseAudioUrl
                ).any { url -> url?.startsWith("file:") == true }
        }
        // Taken before pausing and saving so the later comparison can detect a switch made in the
        // meantime.
        val restoreSnapshot = activeService?.getSnapshotFor(metadata.episodeUUID)
        val shouldResumePlayback = activeService?.isAudioLoaded?.value == true
        val historyItem = PlaybackHistoryService.getItem(metadata.episodeUUID)
        val originalAudioUrl = firstNonBlank(
            metadata.remoteOriginalAudioUrl,
            historyItem?.originalAudioUrl,
            metadata.sourceAudioUrl,
            historyItem?.episode?.audioUrl
        )
        val chineseAudioUrl = firstNonBlank(metadata.remoteChineseAudioUrl, historyItem?.chineseAudioUrl)
        val timingSyncUrl = firstNonBlank(metadata.remoteTimingSyncUrl, historyItem?.timingSyncUrl)
        val fullMappingUrl = firstNonBlank(metadata.remoteFullMappingUrl, historyItem?.fullMappingUrl)
        val replacementState = activeService?.currentEpisode?.value?.let { episode ->
            PlaybackHistoryItem(
                episode = episode,
                podcast = activeService.currentPodcast.value,
                lastPlaybackPosition = activeService.position.value.toDouble(),
                duration = activeService.duration.value.toDouble(),
                lastPlayedAt = System.currentTimeMillis(),
                isDualMode = chineseAudioUrl != null && timingSyncUrl != null && fullMappingUrl != null,
                currentLanguage = activeService.currentLanguageState.value.name,
                originalAudioUrl = originalAudioUrl,
                chineseAudioUrl = chineseAudioUrl,
                timingSyncUrl = timingSyncUrl,
                fullMappingUrl = fullMappingUrl,
                chaptersUrl = firstNonBlank(metadata.remoteChaptersUrl, historyItem?.chaptersUrl),
                articleMarkdownUrl = firstNonBlank(metadata.remoteArticleMarkdownUrl, historyItem?.articleMarkdownUrl),
                articleTitle = metadata.articleTitle,
                playbackMode = activeService.playbackMode.value.rawValue
            )
        }

        // Pause before saving; resumption is decided by shouldResumePlayback captured above.
        activeService?.pause()

        val offlineMetadata = metadata

        withContext(Dispatchers.IO) {
            OfflineEpisodeService.save(offlineMetadata)
        }

        // Restore only if the snapshot is unchanged after the save, so playback started elsewhere
        // during the IO is left alone.
        if (activeService != null &&
            restoreSnapshot != null &&
            activeService.getSnapshotFor(metadata.episodeUUID) == restoreSnapshot
        ) {
            // Without an original URL the replacement cannot play, so playback state is cleared
            // instead.
            if (replacementState != null && originalAudioUrl != null) {
                activeService.playFromHistory(replacementState, shouldResumePlayback)
            } else {
                activeService.clearPlaybackState()
            }
        }
    }
}
