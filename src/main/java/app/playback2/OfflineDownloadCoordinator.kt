/*
 * Tracks per-episode download progress as an immutable map in a StateFlow and guards every state
 * write with the Job that owns the episode's download. A caller registers a Job in activeJobs. The
 * download methods then mark the existing entry as Downloading and route the download callback's
 * progress fractions back through updateState. Writes from a Job that has been replaced or is no
 * longer active are dropped.
 */
package app.playback2

import com.alderel.AIPodcast.data.models.OfflineEpisodeDownloadRequest
import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class OfflineDownloadCoordinator(
    val scope: CoroutineScope,
    val existingResources: (EpisodeDownloadTarget) -> OfflineEpisodeDownloadRequest?,
    val isDownloaded: (EpisodeDownloadTarget) -> Boolean,
    val resolvePodcast: suspend (EpisodeDownloadTarget) -> PlaybackHistoryPodcast,
    /** Generates the bilingual resources (target, user id, progress 0..1) and returns their download request. */
    val generate: suspend (EpisodeDownloadTarget, String?, (Double) -> Unit) -> OfflineEpisodeDownloadRequest,
    val download: suspend (
        request: OfflineEpisodeDownloadRequest,
        onProgress: (Double) -> Unit
    ) -> Unit,
    val refresh: suspend (OfflineEpisodeDownloadRequest) -> OfflineEpisodeDownloadRequest,
    val onCompleted: suspend (EpisodeDownloadTarget, OfflineEpisodeDownloadRequest) -> Unit
) {
    /**
     * Writers replace the whole map instead of mutating it, which the compareAndSet in updateState
     * relies on.
     */
    val stateFlow = MutableStateFlow(emptyMap<String, EpisodeDownloadItem>())
    val state: StateFlow<Map<String, EpisodeDownloadItem>> = stateFlow
    /**
     * Identifies the current download Job per episode id; updateState ignores any other Job.
     */
    val activeJobs =
        ConcurrentHashMap<String, Job>()
    val pendingRequests =
        ConcurrentHashMap<String, OfflineEpisodeDownloadRequest>()

    // Applies the transform only while the given job is still the active one for the episode
    fun updateState(
        episodeId: String,
        job: Job,
        transform: (EpisodeDownloadItem) -> EpisodeDownloadItem
    ) {
        while (true) {
            val current = stateFlow
            val previous = current.value
            // next starts equal to previous, so when the guard fails or the entry is missing, the
            // first compareAndSet ends the loop with no change.
            var next = previous
            // Both checks are needed: a Job replaced by a newer one, or one that has completed or
            // been cancelled, must not overwrite state.
            if (activeJobs[episodeId] == job && job.isActive) {
                val currentDownload = next[episodeId]
                // No entry is created here; the transform applies only to an existing
                // EpisodeDownloadItem.
                if (currentDownload != null) next = next + (episodeId to transform(currentDownload))
            }
            // Retries with a fresh read until compareAndSet accepts the previous/next pair.
            if (stateFlow.compareAndSet(previous, next)) return
        }
    }

    suspend fun downloadEpisodeWithCallback(
        episodeId: String,
        job: Job,
        request: OfflineEpisodeDownloadRequest,
        beforeDownload: () -> Unit
    ) {
        updateState(episodeId, job) { it.copy(phase = DownloadStatus.Downloading, progress = 0.0, message = null) }
        // beforeDownload runs after the entry shows Downloading at progress 0.0 and before any
        // transfer starts.
        beforeDownload()
        // The progress lambda captures the same job, so progress from a superseded download is
        // discarded.
        download(request) { fraction -> updateState(episodeId, job, ProgressFractionUpdater(fraction)) }
    }

    suspend fun downloadEpisode(
        episodeId: String,
        job: Job,
        request: OfflineEpisodeDownloadRequest
    ) {
        updateState(episodeId, job) { it.copy(phase = DownloadStatus.Downloading, progress = 0.0, message = null) }
        // Same sequence as downloadEpisodeWithCallback, without the hook between the state reset
        // and the download.
        download(request) { fraction -> updateState(episodeId, job, ProgressFractionUpdater(fraction)) }
    }
}
