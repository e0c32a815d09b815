/*
 * Cancels an offline download for an episode. It always cancels by TopEpisode uuid through
 * OfflineDownloadManager, and also through OfflineEpisodeService when a history episode is given,
 * passing along its possibly null podcast.
 */
package app.ui

import app.playback2.OfflineDownloadManager
import app.playback2.OfflineEpisodeService
import com.alderel.AIPodcast.data.models.PlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast
import com.alderel.AIPodcast.data.models.TopEpisode

internal class PlaybackOfflineCancelAction(
    private val topEpisode: TopEpisode,
    private val historyEpisode: PlaybackHistoryEpisode?,
    private val historyPodcast: PlaybackHistoryPodcast?
) : Function0<Unit> {
    override fun invoke() {
        OfflineDownloadManager.cancelDownload(topEpisode.uuid)
        if (historyEpisode != null) {
            OfflineEpisodeService.cancelDownload(historyEpisode, historyPodcast)
        }
    }
}
