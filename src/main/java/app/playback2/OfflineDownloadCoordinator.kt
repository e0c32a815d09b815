package app.playback2

import com.alderel.AIPodcast.data.models.OfflineEpisodeDownloadRequest
import java.util.concurrent.ConcurrentHashMap

class OfflineDownloadCoordinator(
    val scope: f4.c,
    val existingResources: a4.u1_2,
    val isDownloaded: (String?) -> Boolean,
    val resolvePodcast: suspend (String) -> Podcast?,
    val generate: suspend (String, List<EpisodePhase>, (String) -> Unit) -> Boolean,
    val download: suspend (
        request: OfflineEpisodeDownloadRequest,
        onProgress: Function3<ResolutionLevel, Int, Int, Unit>
    ) -> Unit,
    val refresh: suspend (String) -> Unit,
    val onCompleted: suspend (Boolean) -> Unit
) {
    val stateFlow = d4.k_2.b(emptyMap<String, ActiveDownload>())
    val state = stateFlow
    val activeJobs =
        ConcurrentHashMap<String, a4.r1_2>()
    val pendingRequests =
        ConcurrentHashMap<String, OfflineEpisodeDownloadRequest>()

    // Applies the transform only while the given job is still the active one for the episode
    fun updateState(
        episodeId: String,
        job: a4.r1_2,
        transform: (ActiveDownload) -> ActiveDownload
    ) {
        while (true) {
            val current = stateFlow
            val previous = current.value
            var next = previous
            // A cancelled or replaced job leaves the state untouched, so late progress from it
            // cannot overwrite a newer download's entry.
            if (activeJobs[episodeId] == job && job.isActive) {
                val currentDownload = next[episodeId]
                // No entry is created here; the transform applies only to an existing
                // ActiveDownload.
                if (currentDownload != null) next = next + (episodeId to transform(currentDownload))
            }
            // Retries with a fresh read until i accepts the previous/next pair.
            if (stateFlow.i(previous, next)) return
        }
    }

    suspend fun downloadEpisodeWithCallback(
        episodeId: String,
        job: a4.r1_2,
        request: OfflineEpisodeDownloadRequest,
        beforeDownload: () -> Unit
    ) {
        updateState(episodeId, job, androidx.compose.ui.text.c(21))
        // Runs after the state transform and before the download starts.
        beforeDownload()
        download(request, androidx.compose.foundation.m(this, episodeId, job))
    }

    suspend fun downloadEpisode(
        episodeId: String,
        job: a4.r1_2,
        request: OfflineEpisodeDownloadRequest
    ) {
        updateState(episodeId, job, androidx.compose.ui.text.c(21))
        download(request, androidx.compose.foundation.m(this, episodeId, job))
    }
}
