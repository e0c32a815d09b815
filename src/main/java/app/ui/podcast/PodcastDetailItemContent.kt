/*
 * Renders the error and pagination footer rows of the podcast detail episode list, and a loading
 * placeholder for the page. index picks the row: 0 and 2 are error states with a retry, while 1
 * and every other value are load-more footers. Each action is wired to the view model through
 * ActionReference with a matching index. Reading uiState.value inside Content makes each row
 * recompose when the detail state changes.
 */
package app.ui.podcast

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

class PodcastDetailItemContent(
    val viewModel: PodcastDetailViewModel,
    val uiState: State<PodcastDetailUiState>,
    val index: Int,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    // Item content compiled as (LazyItemScope, Composer, changed flags); the body needs no scope.
    private val content: @Composable () -> Unit = { Content() }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) =
        (content as (Composer, Int) -> Unit)(composer, changed)

    @Composable
    private fun Content() {
        when (index) {
            // Error row for the main episode list; retry calls loadPodcastDetail through
            // ActionReference index 1.
            0 -> PodcastDetailScreen.episodeSectionErrorState(
                message = uiState.value.error ?: "",
                onRetry = ActionReference(viewModel, 1)
            )

            // Footer of the main list; load more runs loadNextPage (ActionReference index 2).
            1 -> PodcastDetailScreen.episodePaginationFooter(
                isLoadingMore = uiState.value.isLoadingMore,
                error = uiState.value.loadMoreError,
                onLoadMore = ActionReference(viewModel, 2)
            )

            // Error row for the hot section; retry runs refresh (index 3), the same call
            // SelectionCallback makes when the hot tab is empty.
            2 -> PodcastDetailScreen.episodeSectionErrorState(
                message = uiState.value.hotError ?: "",
                onRetry = ActionReference(viewModel, 3)
            )

            else -> PodcastDetailScreen.episodePaginationFooter(
                isLoadingMore = uiState.value.isLoadingMoreHot,
                error = uiState.value.hotLoadMoreError,
                onLoadMore = ActionReference(viewModel, 0)
            )
        }
    }
}

/** The podcast page while the podcast itself loads (app.ui.ComposableLambdaGroup kind 10; the page centres it). */
@Composable
fun podcastDetailLoadingState() {
    // The 12 dp gap separates the spinner from its label.
    Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        CircularProgressIndicator()
        Text("加载中...", style = MaterialTheme.typography.bodyMedium)
    }
}
