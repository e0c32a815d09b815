package app.playback2

import com.alderel.AIPodcast.data.models.PlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast

/**
 * One episode to download. The podcast may be null, and the processor, run and context default to
 * null.
 */
internal data class EpisodeDownloadTarget(
    val episode: PlaybackHistoryEpisode,
    val podcast: PlaybackHistoryPodcast?,
    val isHomepageEpisode: Boolean = false,
    val playbackProcessor: AudioGenerationManager? = null,
    val playbackRun: Collectable? = null,
    val playbackContext: DownloadPlaybackContext? = null
)
