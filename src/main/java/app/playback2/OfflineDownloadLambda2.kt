/*
 * Runs one offline episode download as a coroutine body, keyed by taskKey and tied to the Job of
 * the scope it runs in. It checks that the episode and podcast agree, resolves the podcast, and
 * either reuses the request it was given or generates one. It then downloads, refreshing the
 * address and retrying once on a 401 or 403. Shared state in the coordinator is written only while
 * activeJobs still maps taskKey to this run's Job. On success the entry is cleared, on
 * cancellation it is removed before rethrowing, and any other exception leaves a Failed entry.
 */
package app.playback2

import com.alderel.AIPodcast.data.models.OfflineEpisodeDownloadRequest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update
import kotlin.collections.plus
import kotlin.text.startsWith

/**
 * Implements a suspend function type, so an instance can be passed directly as a coroutine block;
 * onComplete is handed to the first download as its beforeDownload callback.
 */
internal class OfflineDownloadLambda2(
    private val owner: EpisodeDownloadTarget,
    private val downloadRequest: OfflineEpisodeDownloadRequest?,
    private val repository: OfflineDownloadCoordinator,
    private val taskKey: String,
    private val onComplete: () -> Unit,
    private val sourceUrl: String?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(task: CoroutineScope) {
        // Each write to shared state compares this Job by identity with activeJobs[taskKey], so a
        // newer task started under the same key is never overwritten by this one.
        val expectedJob = task.coroutineContext[Job]!!
        var succeeded = false
        try {
            val episodeGuid = owner.episode.guid
            require(!episodeGuid.isNullOrBlank()) { "目前的音频缺少 GUID，暂时无法下载离线资源。" }
            val currentPodcast = owner.podcast
            if (currentPodcast != null) {
                val currentPodcastUuid = owner.episode.podcastUuid
                // The podcast match is enforced only when the episode carries a podcastUuid; a
                // null or blank one skips the check.
                require(currentPodcastUuid.isNullOrBlank() || currentPodcast.uuid == owner.episode.podcastUuid) {
                    "节目信息不匹配，请刷新后重试。"
                }
            }
            if (downloadRequest != null) {
                require(downloadRequest.episode.uuid == owner.episode.uuid) { "下载资源与节目不匹配，请重新发起。" }
            }
            val resolvedPodcast = repository.resolvePodcast(owner)
            // Checked right after the suspending resolve so a cancelled run stops before it
            // publishes anything.
            task.coroutineContext.ensureActive()
            val rssUrl = resolvedPodcast.rssUrl
            require(!rssUrl.isNullOrBlank()) { "该节目的 RSS 信息缺失，暂时无法下载离线资源。" }
            val podcastUuid = owner.episode.podcastUuid
            require(podcastUuid.isNullOrBlank() || owner.episode.podcastUuid == resolvedPodcast.uuid) {
                "节目信息不匹配，请刷新后重试。"
            }
            val stateFlow = repository.stateFlow
            val resolvedContext = owner.copy(podcast = resolvedPodcast)
            // The state changes only if this Job still owns taskKey, is active and already has a
            // visible entry. For example, if the entry was removed, the map is returned unchanged
            // rather than having an entry recreated.
            stateFlow.update { current ->
                val currentJob = repository.activeJobs[taskKey]
                if (currentJob !== expectedJob) {
                    current
                } else {
                    val visibleEntry = current[taskKey]
                    val active = expectedJob.isActive
                    if (!active || visibleEntry == null) {
                        current
                    } else {
                        current + (taskKey to visibleEntry.copy(target = resolvedContext))
                    }
                }
            }

            // When the episode is already on disk, the download is skipped and the run goes
            // straight to cleanup.
            val alreadyDownloaded = repository.isDownloaded(resolvedContext)
            if (!alreadyDownloaded) {
                // A supplied request is rebuilt with the current episode and the resolved podcast,
                // so the download uses the resolved podcast data.
                var resolvedRequest = downloadRequest?.copy(
                    episode = owner.episode,
                    podcast = resolvedPodcast,
                )
                if (resolvedRequest == null) {
                    stateFlow.update { current ->
                        val currentJob = repository.activeJobs[taskKey]
                        if (currentJob !== expectedJob) {
                            current
                        } else {
                            val visibleEntry = current[taskKey]
                            val active = expectedJob.isActive
                            if (!active || visibleEntry == null) {
                                current
                            } else {
                                current + (taskKey to visibleEntry.copy(phase = DownloadStatus.Generating))
                            }
                        }
                    }
                    val isSuccess = owner.playbackSession != null
                    // succeeded reflects playbackSession only while generate runs. It is reset
                    // once generation returns, so only a failure during generation can be recorded
                    // as succeeded.
                    succeeded = isSuccess
                    val onProgress: (Double) -> Unit = { progress ->
                        repository.updateState(taskKey, expectedJob) { it.copy(progress = progress) }
                    }
                    // Progress from generation goes through updateState with this Job, so it is
                    // subject to the same ownership guard.
                    resolvedRequest = repository.generate(resolvedContext, sourceUrl, onProgress)
                    succeeded = false
                }

                task.coroutineContext.ensureActive()
                // The request in use is recorded under taskKey before the download starts and
                // again after any refresh.
                repository.pendingRequests[taskKey] = resolvedRequest
                try {
                    repository.downloadEpisodeWithCallback(
                        episodeId = taskKey,
                        job = expectedJob,
                        request = resolvedRequest,
                        beforeDownload = onComplete,
                    )
                } catch (httpError: DownloadException) {
                    // Only an expired or refused download address is refreshed; cover art failures propagate.
                    if (httpError.statusCode !in listOf(401, 403) ||
                        httpError.resourceName == "cover" ||
                        httpError.resourceName.startsWith("cover.")
                    ) {
                        throw httpError
                    }
                    stateFlow.update { current ->
                        val currentJob = repository.activeJobs[taskKey]
                        if (currentJob !== expectedJob) {
                            current
                        } else {
                            val visibleEntry = current[taskKey]
                            val active = expectedJob.isActive
                            if (!active || visibleEntry == null) {
                                current
                            } else {
                                current + (taskKey to visibleEntry.copy(
                                    phase = DownloadStatus.Preparing,
                                    progress = 0.0,
                                    message = "正在刷新下载地址",
                                ))
                            }
                        }
                    }
                    // The retry calls downloadEpisode without the beforeDownload callback, and a
                    // second failure is not caught here; it reaches the outer handler as Failed.
                    resolvedRequest = repository.refresh(resolvedRequest)
                    task.coroutineContext.ensureActive()
                    repository.pendingRequests[taskKey] = resolvedRequest
                    repository.downloadEpisode(taskKey, expectedJob, resolvedRequest)
                }
                task.coroutineContext.ensureActive()
                // Completion is reported only after a final cancellation check, so a job cancelled
                // during the download never reports completion.
                repository.onCompleted(resolvedContext, resolvedRequest)
            }

            // Cleanup runs only while this run still owns the key; otherwise the entries belong to
            // a newer task.
            if (repository.activeJobs[taskKey] === expectedJob) {
                repository.pendingRequests.remove(taskKey)
                stateFlow.update { it - taskKey }
            }
        } catch (throwable: CancellationException) {
            if (repository.activeJobs[taskKey] === expectedJob) {
                repository.stateFlow.update { it - taskKey }
            }
            // Rethrown so the coroutine completes as cancelled rather than as failed.
            throw throwable
        } catch (throwable: Exception) {
            // Only an ActionableException carries the quota kind and action. requiresUpgrade is
            // true on either the upgrade-required kind or the upgrade action; a failure of the
            // shared playback run needs the flag set and a non-reportable error.
            val actionError = throwable as? ActionableException
            // isSharedPlaybackFailure can be true only when the failure came from generate while a
            // playbackSession existed, because succeeded is cleared as soon as generate returns.
            repository.updateState(taskKey, expectedJob) {
                it.copy(
                    phase = DownloadStatus.Failed,
                    message = throwable.message ?: "下载失败，请稍后重试",
                    requiresUpgrade = actionError?.kind == ErrorKind.UPGRADE_REQUIRED || actionError?.action == ErrorAction.UPGRADE,
                    isTimeQuotaExceeded = actionError?.kind == ErrorKind.QUOTA_EXCEEDED,
                    isSharedPlaybackFailure = succeeded && actionError != null && !actionError.reportable,
                )
            }
        } finally {
            // Runs on every exit path, but drops the job entry only if it still points at this
            // run's Job.
            val liveJob = repository.activeJobs[taskKey]
            if (liveJob === expectedJob) {
                repository.activeJobs.remove(taskKey)
            }
        }
    }
}
