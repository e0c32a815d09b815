package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import app.playback2.PlaybackSource
import com.alderel.AIPodcast.data.models.TopEpisode

/**
 * The `curated` route: the curated library with its own top bar. A tapped episode is handed to
 * [content], the scaffold's play action.
 */
@Composable
fun libraryScreen(
    content: (TopEpisode, PlaybackSource) -> Unit,
    navController: NavHostController,
) {
    val onEpisodeClick = remember(content) { EpisodeClickLambda(0, content) }
    CuratedLibraryScreen(
        controller = navController,
        onPlayEpisode = { episode, _ -> onEpisodeClick(episode) },
    )
}
