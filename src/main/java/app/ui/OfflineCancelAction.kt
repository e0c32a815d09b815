package app.ui

import com.alderel.AIPodcast.data.models.PlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast
import com.alderel.AIPodcast.data.models.TopEpisode
import app.playback2.OfflineDownloadManager
import service.PlaybackHistoryStore

class OfflineCancelAction(
    val episode: TopEpisode,
    val historyEpisode: PlaybackHistoryEpisode?,
    val historyPodcast: PlaybackHistoryPodcast
) : Function0<kotlin.Unit> {

    /**
     * The download is cancelled by the episode's uuid. History is written only when there is a
     * history episode; a null one skips the store.
     */
    override fun invoke() {
        OfflineDownloadManager.cancelDownload(episode.uuid)
        if (historyEpisode != null) {
            PlaybackHistoryStore.update(historyEpisode, historyPodcast)
        }
    }
}
