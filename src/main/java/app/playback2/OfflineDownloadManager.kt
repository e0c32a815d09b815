/*
 * Coordinates offline downloads of bilingual episode files and their removal. A singleton
 * OfflineDownloadCoordinator gets this object's functions as callbacks: a local lookup of known
 * resources, podcast resolution, generation, the download itself and a refresh of expired URLs.
 * Its state is exposed as downloadStates. The generate, refresh and known-resource paths all end
 * in an OfflineEpisodeDownloadRequest, and the generate and refresh paths build it through
 * buildFromResult. initialize must be called with the player for existingResources and remove to
 * take live playback into account.
 */
package app.playback2

import app.account.AppStores
import app.data.remote.ApiClient
import app.data.remote.AudioTaskApi
import app.podcast.repository.PodcastRepository3
import app.ui.components.OfflineDownloadStarter
import com.alderel.AIPodcast.data.models.OfflineEpisodeDownloadRequest
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata
import com.alderel.AIPodcast.data.models.PlaybackHistoryItem
import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast
import com.alderel.AIPodcast.data.models.ProcessingResult
import com.alderel.AIPodcast.data.models.toPlaybackHistoryPodcast
import com.alderel.AIPodcast.data.remote.ProcessAudioRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import util.firstNonBlank

object OfflineDownloadManager {
    /**
     * While this is null, existingResources relies on playback history alone and remove does no
     * player handling.
     */
    var playerService: AudioPlayerService? = null

    fun initialize(playerService: AudioPlayerService?) {
        this.playerService = playerService
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the others, and Main.immediate runs
     * launched work on the main thread without a re-dispatch when already there.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * The completion callback here does nothing.
     */
    internal val downloadController = OfflineDownloadCoordinator(
        scope = scope,
        existingResources = ::existingResources,
        isDownloaded = { target -> OfflineEpisodeService.isDownloaded(target.episode, target.podcast) },
        resolvePodcast = ::resolvePodcast,
        generate = ::generateRequest,
        download = { request, onProgress -> OfflineEpisodeService.download(request, onProgress) },
        refresh = ::refresh,
        onCompleted = { _, _ -> }
    )

    /**
     * Read in cancelDownload as a map keyed by episode uuid whose entries carry their target.
     */
    val downloadStates = downloadController.state

    fun isSignedIn(): Boolean = AppStores.isLoggedIn.value

    fun currentUserId(): String? = AppStores.userId.value

    /** True when the bilingual files can be fetched without a new generation. */
    fun hasResources(target: EpisodeDownloadTarget): Boolean =
        downloadController.pendingRequests[target.episode.uuid] != null || existingResources(target) != null

    /** Starts the download of [target]; [requestKey] is the user id a needed generation runs under. */
    fun start(target: EpisodeDownloadTarget, requestKey: String?, onDownloadStarted: () -> Unit): Boolean =
        OfflineDownloadStarter(this).invoke(target, requestKey, onDownloadStarted)

    // The stored podcast is kept when it belongs to the episode and has a feed URL and a language;
    // otherwise it is looked up by the episode's podcast uuid.
    private suspend fun resolvePodcast(target: EpisodeDownloadTarget): PlaybackHistoryPodcast {
        val episode = target.episode
        // A stored podcast is dropped only when the episode names a different non-blank podcast
        // uuid. If the episode has no podcast uuid, any stored podcast is kept.
        val podcast = target.podcast?.takeUnless { !episode.podcastUuid.isNullOrBlank() && it.uuid != episode.podcastUuid }
        // Both checks passing implies the podcast is non-null, so the `!!` cannot throw here.
        if (!podcast?.rssUrl.isNullOrBlank() && !podcast?.language.isNullOrBlank()) return podcast!!
        // The episode's uuid wins. For example, an episode podcastUuid of "" and a stored podcast
        // uuid of "p1" makes the lookup use "p1".
        val podcastUuid = episode.podcastUuid?.takeIf { it.isNotBlank() } ?: podcast?.uuid
        if (podcastUuid.isNullOrBlank()) throw IllegalArgumentException("暂时无法获取完整的播客信息，请稍后再试。")
        // getOrThrow rethrows the repository's failure to the caller.
        return PodcastRepository3().getPodcastDetails(podcastUuid).getOrThrow().toPlaybackHistoryPodcast()
    }

    // Generates the bilingual resources the download needs: the playback screen's own run when the
    // target carries one, else a new run under userId. Progress follows the task's percentage.
    private suspend fun generateRequest(
        target: EpisodeDownloadTarget,
        userId: String?,
        onProgress: (Double) -> Unit,
    ): OfflineEpisodeDownloadRequest = coroutineScope {
        val session = target.playbackSession
        // The target's manager is reused only together with its session. Without a session, a
        // fresh AudioGenerationManager runs the generation.
        val manager = target.generationManager?.takeIf { session != null } ?: AudioGenerationManager()
        val progressJob = launch {
            // Task progress is a percentage scaled to a fraction, so 45 is reported as 0.45.
            manager.taskStateFlow.collect { task -> if (task != null) onProgress(task.progress / 100.0) }
        }
        try {
            val result = if (session != null) {
                session.state.await()
            } else {
                // This path requires the target to carry a podcast; a null here throws.
                val podcast = target.podcast!!
                val audioUrl = firstNonBlank(target.episode.audioUrl, target.episode.originalAudioUrl)
                    ?: throw IllegalArgumentException("缺少原始音频资源，暂时无法生成并下载。")
                // The audio URL is checked before sign-in, so a missing source is reported even to
                // a signed-out user.
                if (userId.isNullOrBlank()) throw IllegalArgumentException("请先登录后生成双语资源。")
                manager.generateBilingualResources(
                    audioUrl,
                    podcast.rssUrl,
                    podcast.name,
                    target.episode.name,
                    target.episode.description,
                    podcast.uuid,
                    target.episode.uuid,
                    userId,
                    target.episode.guid,
                    podcast.language?.takeUnless { it.isBlank() } ?: "english",
                    target.isHomepageEpisode,
                    null
                )
            }
            // Throws when the result lacks any of the four required URLs.
            buildFromResult(target, result)
        } finally {
            // coroutineScope waits for all its children, so the progress collector has to be
            // cancelled for the call to return, whether generation succeeded or threw.
            progressJob.cancel()
        }
    }
    /**
     * Builds a request from resources already known to the device, with no network call, or
     * returns null.
     */
    private fun existingResources(target: EpisodeDownloadTarget): OfflineEpisodeDownloadRequest? {
        val episode = target.episode
        val podcast = target.podcast

        // Look up the SharedPreferences-backed history store
        val historyItem = PlaybackHistoryService.findItem(episode.uuid)?.let { item ->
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
            // The player counts only while it holds this very episode of this podcast in dual
            // mode.
            it.currentEpisode.value?.uuid == episode.uuid &&
                it.currentEpisode.value?.podcastUuid == episode.podcastUuid &&
                it.isDualMode.value
        }

        // Collect any available dual-language resources from either source
        val source = if (service != null || historyItem?.isDualLanguageMode == true) {
            val resolvedPodcast = podcast ?: historyItem?.podcast

            // For every URL the player's value wins over history. Only the original audio falls
            // back further, to the episode's own URLs, original first.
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
            // Uses `?:` rather than firstNonBlank, so a blank title from the player is kept.
            val articleTitle = service?.articleTitle ?: historyItem?.articleTitle
            val artworkUrl = firstNonBlank(episode.imageUrl, resolvedPodcast?.imageUrl)

            // 章节/文章是可选增强；原文 + 中文 + 时间同步 + 字幕映射是双语离线的最小闭环
            if (originalUrl != null &&
                chineseUrl != null &&
                syncUrl != null &&
                mappingUrl != null
            ) {
                // The podcast may be null here when neither the target nor history supplied one.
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
                    coverImageUrl = artworkUrl
                )
            } else null
        } else null

        return source
    }
    /**
     * Asks the server to process the episode audio again in order to obtain fresh file URLs for an
     * existing request.
     */
    private suspend fun refresh(
        request: OfflineEpisodeDownloadRequest
    ): OfflineEpisodeDownloadRequest {
        val episode = request.episode
        val api = ApiClient.getRetrofit(ApiClient.apiHttpClient).create(AudioTaskApi::class.java)
        // Prefers audioUrl over originalAudioUrl, the reverse of the order existingResources uses.
        val sourceUrl = firstNonBlank(episode.audioUrl, episode.originalAudioUrl)
            ?: throw IllegalStateException("缺少原始音频资源，无法刷新下载地址。")

        val response = api.processAudio(
            ProcessAudioRequest(
                audioUrl = sourceUrl,
                rssUrl = request.podcast?.rssUrl,
                podcastName = request.podcast?.name,
                episodeName = episode.name,
                TaddyPodcastId = request.podcast?.uuid,
                TaddyEpisodeId = episode.uuid,
                guid = episode.guid
            )
        )
        val body = response.body()
        val result = body?.result
        // The response is accepted only with an HTTP success, a body whose success flag is true,
        // fromCache exactly true and a result. A fresh, uncached processing is treated as a
        // failure too.
        if (!response.isSuccessful || body == null || !body.success || body.fromCache != true || result == null) {
            throw IllegalStateException("下载地址已过期，暂时无法刷新，请稍后重试。")
        }

        // The target is rebuilt from the request's episode and podcast alone, so no session or
        // generation manager is involved.
        return buildFromResult(
            EpisodeDownloadTarget(
                episode = episode,
                podcast = request.podcast
            ),
            result
        )
    }

    fun cancelDownload(episodeId: String) {
        // The target is read before the state entry is removed, since the removal drops it.
        val cancelledTarget = downloadStates.value[episodeId]?.target
        // The job is cancelled even when no state entry existed; the file service is told only
        // when a target was found.
        downloadController.activeJobs.remove(episodeId)?.cancel()
        downloadController.stateFlow.update { it - episodeId }
        cancelledTarget?.let { target ->
            OfflineEpisodeService.cancelDownload(target.episode, target.podcast)
        }
    }

    /**
     * Of the result's URLs, only the original audio may fall back to the episode's. For example, a
     * blank result.originalAudioUrl with episode.audioUrl "a.mp3" gives "a.mp3", while a blank
     * Chinese, sync or mapping URL throws. Chapters and article stay optional.
     */
    fun buildFromResult(target: EpisodeDownloadTarget, result: ProcessingResult): OfflineEpisodeDownloadRequest {
        val episode = target.episode
        val podcast = target.podcast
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
            coverImageUrl = firstNonBlank(episode.imageUrl, podcast?.imageUrl)
        )
    }

    /**
     * Deletes a download. A player on this episode's local files is paused first and, once the
     * files are gone, moved to the remote URLs at the same place.
     */
    suspend fun remove(metadata: OfflineEpisodeMetadata) {
        // The player is read once so every later step works on the same instance.
        val service = playerService
        // The player is handled only when it is on this episode and at least one of its URLs is a
        // local file: URL.
        val activeService = service?.takeIf {
            it.currentEpisode.value?.uuid == metadata.episodeUUID &&
                listOf(
                    it.currentAudioUrl.value,
                    it.originalAudioUrl,
                    it.chineseAudioUrl
                ).any { url -> url?.startsWith("file:") == true }
        }
        // Taken before pausing and removing so the later comparison can detect a switch made in the
        // meantime.
        val restoreSnapshot = activeService?.getSnapshotFor(metadata.episodeUUID)
        // Captured before the pause below, because after it the loaded state alone no longer tells
        // whether playback should go on.
        val shouldResumePlayback = activeService?.isAudioLoaded?.value == true
        val historyItem = PlaybackHistoryService.findItem(metadata.episodeUUID)
        // Remote sources, in order: metadata remote URL, history URL, metadata source audio, then
        // history episode audio.
        val originalAudioUrl = firstNonBlank(
            metadata.remoteOriginalAudioUrl,
            historyItem?.originalAudioUrl,
            metadata.sourceAudioUrl,
            historyItem?.episode?.audioUrl
        )
        val chineseAudioUrl = firstNonBlank(metadata.remoteChineseAudioUrl, historyItem?.chineseAudioUrl)
        val timingSyncUrl = firstNonBlank(metadata.remoteTimingSyncUrl, historyItem?.timingSyncUrl)
        val fullMappingUrl = firstNonBlank(metadata.remoteFullMappingUrl, historyItem?.fullMappingUrl)
        // Rebuilds a history entry at the player's current position so playback can go on from
        // remote files. Dual mode is set only when the Chinese, sync and mapping URLs are all
        // present.
        val replacementState = activeService?.currentEpisode?.value?.let { episode ->
            PlaybackHistoryItem(
                episode = episode,
                podcast = activeService.currentPodcast.value,
                lastPlaybackTime = activeService.position.value.toDouble(),
                duration = activeService.duration.value.toDouble(),
                lastPlayedAt = System.currentTimeMillis(),
                isDualLanguageMode = chineseAudioUrl != null && timingSyncUrl != null && fullMappingUrl != null,
                selectedLanguageRaw = activeService.currentLanguageState.value.name,
                originalAudioUrl = originalAudioUrl,
                chineseAudioUrl = chineseAudioUrl,
                timingSyncUrl = timingSyncUrl,
                fullMappingUrl = fullMappingUrl,
                chaptersUrl = firstNonBlank(metadata.remoteChaptersUrl, historyItem?.chaptersUrl),
                articleMarkdownUrl = firstNonBlank(metadata.remoteArticleMarkdownUrl, historyItem?.articleMarkdownUrl),
                articleTitle = metadata.articleTitle,
                playbackSourceRaw = activeService.playbackMode.value.rawValue
            )
        }

        // Pause before removing; resumption is decided by shouldResumePlayback captured above.
        activeService?.pause()

        val offlineMetadata = metadata

        withContext(Dispatchers.IO) {
            // Deletion runs on the IO dispatcher; the surrounding suspend call waits for it.
            OfflineEpisodeService.remove(offlineMetadata)
        }

        // Restore only if the snapshot is unchanged after the removal, so playback started elsewhere
        // during the IO is left alone.
        if (activeService != null &&
            restoreSnapshot != null &&
            activeService.getSnapshotFor(metadata.episodeUUID) == restoreSnapshot
        ) {
            // Without an original audio URL there is nothing remote to play, so the player is
            // cleared instead.
            if (replacementState != null && originalAudioUrl != null) {
                activeService.playFromHistory(replacementState, shouldResumePlayback)
            } else {
                activeService.clearPlaybackState()
            }
        }
    }
}
