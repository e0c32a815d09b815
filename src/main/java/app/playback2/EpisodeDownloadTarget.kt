package app.playback2

import com.alderel.AIPodcast.data.models.PlaybackHistoryEpisode
import com.alderel.AIPodcast.data.models.PlaybackHistoryPodcast

/**
 * One episode to download. The podcast may be null, and the generation manager, run and context
 * default to null.
 */
data class EpisodeDownloadTarget(
    val episode: PlaybackHistoryEpisode,
    val podcast: PlaybackHistoryPodcast?,
    val isHomepageEpisode: Boolean = false,
    val generationManager: AudioGenerationManager? = null,
    val playbackSession: PlaybackSession? = null,
    val playbackContext: DownloadPlaybackContext? = null
)
