/*
 * Starts an offline download for one episode unless another download already covers it. invoke
 * chooses a playback session, rejects the request if a job, a finished download or a live state
 * exists for the same episode, and requires a request, a key or a session. It then records a
 * Preparing state before launching the work. The job is stored in activeJobs before it starts, and
 * later calls check that map to reject duplicates.
 */
package app.ui.components

import app.playback2.DownloadStatus
import app.playback2.EpisodeDownloadItem
import app.playback2.EpisodeDownloadTarget
import app.playback2.OfflineDownloadLambda2
import app.playback2.OfflineDownloadManager
import com.alderel.AIPodcast.data.models.PlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class OfflineDownloadStarter(
    private val receiver: OfflineDownloadManager,
) {
    operator fun invoke(
        target: EpisodeDownloadTarget,
        requestKey: String?,
        onDownloadStarted: () -> Unit,
    ): Boolean {
        val downloadController = receiver.downloadController
        // The state is looked up by episode uuid in receiver.downloadStates, and a missing entry
        // counts as not failed.
        val currentState = receiver.downloadStates.value[target.episode.uuid]
        // After a failed attempt no playback session is reused; otherwise fall back to the
        // generation run that belongs to this episode.
        val requestPlaybackSession = if (currentState?.phase == DownloadStatus.Failed) {
            null
        } else {
            target.playbackSession ?: target.generationManager?.let { generation ->
                val sourceUrl = target.episode.uuid
                // The run is read under the generation lock so that currentRun cannot change
                // between the read and the sourceUrl check; a run for another episode yields null.
                synchronized(generation.lock) {
                    generation.currentRun?.takeIf { it.sourceUrl == sourceUrl }
                }
            }
        }
        val targetWithSession = target.copy(
            playbackSession = requestPlaybackSession,
        )
        val episode = targetWithSession.episode
        val episodeUuid = episode.uuid
        // Any non-failed entry for the same episode blocks the start, even under a different uuid,
        // because sameEpisode also matches by guid and feed.
        val conflictingState = downloadController.stateFlow.value.values.any { existingState ->
            existingState.phase != DownloadStatus.Failed &&
                sameEpisode(
                    candidate = existingState.target.episode,
                    candidatePodcast = existingState.target.podcast,
                    target = episode,
                    targetPodcast = targetWithSession.podcast,
                )
        }
        if (downloadController.activeJobs.containsKey(episodeUuid) ||
            downloadController.isDownloaded(targetWithSession) ||
            conflictingState
        ) {
            return false
        }

        val pendingRequest = downloadController.pendingRequests[episodeUuid]
            ?: downloadController.existingResources(targetWithSession)
        // With no pending or existing request, no non-blank key and no session, there is nothing
        // to download from, so the call returns false without touching any state.
        if (pendingRequest == null && requestKey.isNullOrBlank() && targetWithSession.playbackSession == null) {
            return false
        }

        downloadController.stateFlow.update { states ->
            states + (episodeUuid to EpisodeDownloadItem(
                target = targetWithSession,
                phase = DownloadStatus.Preparing,
            ))
        }

        // The job is created lazily and started only after it is stored in activeJobs, so its
        // entry exists before any of its code runs.
        val job = downloadController.scope.launch(start = CoroutineStart.LAZY) {
            OfflineDownloadLambda2(
                owner = targetWithSession,
                downloadRequest = pendingRequest,
                repository = downloadController,
                taskKey = episodeUuid,
                onComplete = onDownloadStarted,
                sourceUrl = requestKey,
            ).invoke(this)
        }
        downloadController.activeJobs[episodeUuid] = job
        job.start()
        return true
    }

    /**
     * Matches on uuid first. Otherwise the trimmed guids must be equal, and then the feed URLs
     * decide if both are non-empty; failing that, a shared non-blank podcastUuid decides. Example:
     * guids "a" and " a " with feeds "x" and "x" give true.
     */
    private fun sameEpisode(
        candidate: PlaybackHistoryEpisode,
        candidatePodcast: PlaybackHistoryPodcast?,
        target: PlaybackHistoryEpisode,
        targetPodcast: PlaybackHistoryPodcast?,
    ): Boolean {
        if (candidate.uuid == target.uuid) {
            return true
        }

        val candidateGuid = candidate.guid?.trim()?.takeIf(String::isNotEmpty) ?: return false
        val targetGuid = target.guid?.trim()
        if (candidateGuid != targetGuid) {
            return false
        }

        val candidateRss = candidatePodcast?.rssUrl?.trim()?.takeIf(String::isNotEmpty)
        val targetRss = targetPodcast?.rssUrl?.trim()
        if (candidateRss != null && !targetRss.isNullOrEmpty()) {
            return candidateRss == targetRss
        }

        return !candidate.podcastUuid.isNullOrBlank() && candidate.podcastUuid == target.podcastUuid
    }
}
