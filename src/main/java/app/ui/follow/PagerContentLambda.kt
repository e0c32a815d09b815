/*
 * Builds the page lambda for a pager on the follow screen. The returned PagerScope function maps a
 * page index to one of two page composables, and passes the shared follow state and refresh
 * callback into both.
 */
package app.ui.follow

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

/** Page 0 lists the episodes, page 1 the podcasts; other pages stay empty. */
internal fun followPagerPage(
    followState: FollowUiState,
    onEpisodeClick: (Any?) -> Unit,
    onRefresh: () -> Unit,
    onPodcastClick: (Any?) -> Unit,
    navController: NavHostController,
): @Composable PagerScope.(Int) -> Unit = { page ->
    when (page) {
        // Only page 0 receives the episode and podcast click handlers.
        0 -> recentEpisodesPage(followState, onEpisodeClick, onRefresh, onPodcastClick)
        1 -> {
            // Keyed on navController, so a new callback object is built only when a different
            // controller arrives, not on every recomposition.
            val onOpenPodcast = remember(navController) { NavigationCallbacks(navController, 1) }
            followedPodcastsPage(followState, onRefresh, onOpenPodcast)
        }
        else -> {}
    }
}
