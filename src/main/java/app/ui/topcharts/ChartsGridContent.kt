/*
 * Builds the lazy grid's content from the charts state: one cell per podcast, keyed by its uuid,
 * then a single footer item whose look depends on the loading, error and has-more flags.
 */
package app.ui.topcharts

import com.alderel.AIPodcast.data.models.TopPodcast

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable

class ChartsGridContent(
    val podcasts: List<TopPodcast>,
    val hasMore: Boolean,
    val onLoadMore: () -> Unit,
    val onPodcastClick: (TopPodcast) -> Unit,
    val isLoading: Boolean,
    val loadMoreError: String?,
    val onRetry: () -> Unit
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        with(scope) {
            items(
                count = podcasts.size,
                key = { index -> podcasts[index].uuid },
                itemContent = PodcastGridItemContent(podcasts, hasMore, podcasts, onLoadMore, onPodcastClick)
                    as @Composable LazyGridItemScope.(Int) -> Unit
            )

            // Footer after the podcasts: load-more progress, error with retry, or end of list
            item(span = { PodcastGridItemSpan }) {
                // The footer's invoke is a member extension, so `with` brings it into scope and
                // the item's own receiver is passed explicitly.
                with(LoadMoreFooter(isLoading, loadMoreError, hasMore, onRetry)) {
                    this@item.invoke()
                }
            }
        }
    }
}
