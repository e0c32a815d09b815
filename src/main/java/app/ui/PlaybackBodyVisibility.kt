/*
 * Renders FullScreenSubtitleScreen from a fixed set of playback inputs held as constructor
 * properties, so it can be called inside an AnimatedVisibilityScope. The invoke operator passes
 * those properties to a private composable. That composable reads each State once per composition
 * and hands plain values to the screen. It also builds callbacks from AudioPlayerCallbacks and
 * NavigationAction, remembering them so they are rebuilt only when viewModel or navController
 * changes.
 */
package app.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import app.playback2.AudioPlayerCallbacks
import app.playback2.AudioPlayerService
import app.ui.compose.NavigationAction
import com.alderel.AIPodcast.data.models.AudioLanguage
import com.alderel.AIPodcast.data.models.FullMappingSegment
import com.alderel.AIPodcast.data.models.TopEpisode

class PlaybackBodyVisibility (
    val episodes: List<FullMappingSegment>,
    val selectedIndex: Int?,
    val viewModel: AudioPlayerService,
    val episode: TopEpisode,
    val onClose: () -> Unit,
    val navController: NavHostController,
    val audioLanguage: State<AudioLanguage>,
    val isPlaying: State<Boolean>,
    val isBuffering: State<Boolean>,
    val pageState: MutableState<Boolean>,
) {

@Composable
private fun AnimatedVisibilityScope.playbackBodyVisibility(
    episodes: List<FullMappingSegment>,
    selectedIndex: Int?,
    viewModel: AudioPlayerService,
    episode: TopEpisode,
    onClose: () -> Unit,
    navController: NavHostController,
    audioLanguage: State<AudioLanguage>,
    isPlaying: State<Boolean>,
    isBuffering: State<Boolean>,
    pageState: MutableState<Boolean>
) {
    // Collect all states in one place
    val currentAudioLanguage = audioLanguage.value
    // Reading .value here subscribes this composable, so any change to these states recomposes the
    // screen with fresh values.
    val currentIsPlaying = isPlaying.value
    val currentIsBuffering = isBuffering.value
    val currentPodcastName = episode.podcastName
    val currentEpisodeName = episode.name

    // The close-page lambda is remembered with no key, so the same lambda instance setting
    // pageState to false is reused on every recomposition; isDualSegmentReady() is not remembered
    // and is queried again on each recomposition.
    FullScreenSubtitleScreen(
        episodes,
        selectedIndex,
        currentAudioLanguage,
        currentIsPlaying,
        viewModel,
        currentIsBuffering,
        currentPodcastName,
        currentEpisodeName,
        remember { { pageState.value = false } },
        remember(viewModel) { AudioPlayerCallbacks(6, viewModel) as (Double) -> Unit },
        remember(viewModel) { AudioPlayerCallbacks(7, viewModel) as (Double) -> Double? },
        remember(viewModel) { AudioPlayerCallbacks(8, viewModel) as (Double) -> Double? },
        viewModel.isDualSegmentReady(),
        onClose,
        remember(viewModel) { AudioPlayerCallbacks(9, viewModel) as (AudioLanguage) -> Unit },
        remember(viewModel) { AudioPlayerCallbacks(10, viewModel) as (Boolean) -> Unit },
        remember(viewModel) { AudioPlayerCallbacks(11, viewModel) as (Float) -> Unit },
        remember(viewModel) { AudioPlayerCallbacks(12, viewModel) as (Long) -> Unit },
        remember(navController) { NavigationAction(navController, 28) }
    )
}

/**
 * Being an operator extension, an instance is called as instance() inside an
 * AnimatedVisibilityScope block rather than through a named method.
 */
@Composable
operator fun AnimatedVisibilityScope.invoke() {
    playbackBodyVisibility(
        episodes = episodes,
        selectedIndex = selectedIndex,
        viewModel = viewModel,
        episode = episode,
        onClose = onClose,
        navController = navController,
        audioLanguage = audioLanguage,
        isPlaying = isPlaying,
        isBuffering = isBuffering,
        pageState = pageState
    )
}
}
