/*
 * Chooses what the top charts screen body shows, based on the load flags and UI state: a loading
 * view, an error view, an empty view, or the podcast grid. The first matching case wins, so
 * isLoadingInitial hides any error, and an error hides an empty list. The grid branch wires
 * paging, retry and navigation back to the view model and the nav controller.
 */
package app.ui.topcharts

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import app.ui.components.miniPlayerSafeArea
import app.ui.follow.navigatePodcast

class TopChartsContent(
    val isLoadingInitial: Boolean,
    val hasError: Boolean,
    val viewModel: TopChartsViewModel,
    val navController: NavHostController,
    val uiState: State<TopChartsUiState>
) {
    @Composable
    operator fun invoke(padding: PaddingValues) {
        when {
            isLoadingInitial -> LoadingView(Modifier.padding(padding).miniPlayerSafeArea())
            hasError -> ErrorView(modifier = Modifier.padding(padding).miniPlayerSafeArea(), onRetry = { DispatchLambda(viewModel, 0)() })
            // Only the grid branch leaves out miniPlayerSafeArea; the other three views apply it
            // after the scaffold padding.
            uiState.value.podcasts.isEmpty() -> EmptyView(Modifier.padding(padding).miniPlayerSafeArea())
            else -> ChartsGrid(
                modifier = Modifier.padding(padding),
                podcasts = uiState.value.podcasts,
                isLoading = uiState.value.isLoadingMore,
                loadMoreError = uiState.value.loadMoreError,
                hasMore = uiState.value.hasMore,
                onLoadMore = { viewModel.loadMore() },
                onRetry = { DispatchLambda(viewModel, 1)() },
                onPodcastClick = { podcast ->
                    navController.navigatePodcast(podcast.uuid, podcast.name)
                }
            )
        }
    }
}
