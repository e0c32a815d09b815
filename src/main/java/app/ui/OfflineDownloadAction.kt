/*
 * Builds an EpisodeDownloadTarget for the episode and hands it, with the current user id, to an
 * OfflineDownloadStarter backed by OfflineDownloadManager; a false result becomes a message to the
 * caller.
 */
package app.ui

import app.account.AppStores
import app.playback2.AudioGenerationManager
import app.playback2.AudioPlayerService
import app.playback2.EpisodeDownloadTarget
import app.playback2.OfflineDownloadManager
import app.playback2.PlaybackSource
import app.ui.components.OfflineDownloadStarter
import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast
import com.alderel.AIPodcast.data.models.TopEpisode
import com.alderel.AIPodcast.data.models.toPlaybackHistoryEpisode

/**
 * The more menu's "离线下载": starts the offline download of the episode (reusing this screen's
 * generation run), and reports through [onMessage] when none could be started.
 */
internal class OfflineDownloadAction(
    private val onMessage: (String) -> Unit,
    private val episode: TopEpisode,
    private val podcast: PlaybackHistoryPodcast?,
    private val source: PlaybackSource,
    private val generationManager: AudioGenerationManager,
    private val playerService: AudioPlayerService,
) : () -> Unit {
    override fun invoke() {
        // A missing podcast falls back to the player's current podcast, and the flag is true only
        // for episodes opened from the home source.
        val target = EpisodeDownloadTarget(
            episode.toPlaybackHistoryEpisode(),
            podcast ?: playerService.currentPodcast.value,
            source == PlaybackSource.HOME,
            generationManager,
        )
        // The completion callback is empty, so only the returned flag is used here.
        val started = OfflineDownloadStarter(OfflineDownloadManager)(target, AppStores.userId.value) {}
        if (!started) {
            onMessage("该集已在下载或已下载")
        }
    }
}
