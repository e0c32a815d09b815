/*
 * Wraps two suspend calls: one starts an offline episode download and relays its callback values,
 * the other runs two reporter steps and then returns a fetched overview.
 */
package app.playback2

import com.alderel.AIPodcast.data.models.OfflineEpisodeDownloadRequest
import kotlinx.coroutines.coroutineScope

class DownloadLambda {
    suspend fun downloadEpisode(
        episodeId: OfflineEpisodeDownloadRequest,
        callback: Function1<Any?, Unit>
    ) {
        // coroutineScope suspends until all work launched inside it finishes.
        coroutineScope { OfflineEpisodeService.download(episodeId) { callback(it) } }
    }

    suspend fun refreshOverview(
        podcastId: String,
        episodeId: String
    ): Any? {
        ListeningDurationReporter.dispatchPersistResult(false)
        ListeningDurationReporter.scheduleFlush(true)
        return ListeningDurationReporter.fetchOverview(podcastId, episodeId)
    }
}
