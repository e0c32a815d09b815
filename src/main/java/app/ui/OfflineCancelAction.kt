package app.ui

import com.alderel.AIPodcast.data.models.PlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast
import com.alderel.AIPodcast.data.models.TopEpisode
import app.playback2.OfflineDownloadManager
import app.playback2.OfflineEpisodeService

class OfflineCancelAction(
    val episode: TopEpisode,
    val historyEpisode: PlaybackHistoryEpisode?,
    val historyPodcast: PlaybackHistoryPodcast
) : Function0<kotlin.Unit> {

    /**
     * The download is cancelled by the episode's uuid, and by the history episode only when there
     * is one.
     */
    override fun invoke() {
        OfflineDownloadManager.cancelDownload(episode.uuid)
        if (historyEpisode != null) {
            OfflineEpisodeService.cancelDownload(historyEpisode, historyPodcast)
        }
    }
}
