package app.nowplaying

import app.playback2.PlaybackSource
import com.alderel.AIPodcast.data.models.TopEpisode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The episode the user last started, and where it was started from. */
data class CurrentEpisodeState(val episode: TopEpisode, val source: PlaybackSource)

/**
 * The now-playing episode shown by the mini player. Set when an episode is played from a list
 * (AppScaffold's onPlayEpisode) or from the history sheet.
 */
object NowPlayingStore {
    private val episodeState = MutableStateFlow<CurrentEpisodeState?>(null)
    val state: StateFlow<CurrentEpisodeState?> = episodeState

    fun setEpisode(episode: TopEpisode, source: PlaybackSource) {
        episodeState.value = CurrentEpisodeState(episode, source)
    }
}
