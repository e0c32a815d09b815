/*
 * Builds the rows of a lazy list as a function object that a LazyListScope is passed to, adding
 * items in a fixed order. A featured section (a header plus at most three podcast rows) appears
 * only when featuredPodcasts is non-empty. An episode section (a header, one row per TopEpisode
 * and an optional loading row) appears only when podcasts is non-empty. A final item is always
 * added, so with 5 featured podcasts, no episodes and hasMoreData true the list gets a header, 3
 * rows and the final item: 5 items in all.
 */
package app.ui.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import com.alderel.AIPodcast.data.models.Podcast
import com.alderel.AIPodcast.data.models.TopEpisode

import app.common.coroutines.ContentLambda

import app.discover.PodcastRowContent

import app.ui.compose.ListIndexLambda
import app.ui.compose.ScreenContentLambda2

import app.ui.follow.ComposeLambdaHolder

import app.ui.podcast.LazyEpisodeItemContent

class PodcastListContent(
    private val featuredPodcasts: List<Podcast>,
    private val podcasts: List<TopEpisode>,
    private val hasMoreData: Boolean,
    private val onRetry: () -> Unit,
    private val onPodcastClick: (Podcast) -> Unit,
    private val onLoadMore: () -> Unit,
    private val onEpisodeClick: (String) -> Unit,
    private val onSubscribeClick: (String) -> Unit,
    private val onHeaderClick: (TopEpisode) -> Unit,
    private val isLoading: Boolean,
    private val onRefresh: () -> Unit,
    private val onBack: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        if (featuredPodcasts.isNotEmpty()) {
            // The header's content comes from invoking a ComposeLambdaHolder with the item's
            // LazyItemScope as its argument.
            scope.item { ComposeLambdaHolder(8, featuredPodcasts, onRetry)(this) }
            // Only the first three featured podcasts are shown
            val featured = featuredPodcasts.take(3)
            // Count and both lambdas use the trimmed list, so row indexes run only from 0 to
            // featured.size - 1; a null key leaves Compose to key rows by position.
            scope.items(
                count = featured.size,
                key = null,
                contentType = ListIndexLambda(featured, 17),
                itemContent = PodcastRowContent(featured, onPodcastClick, onLoadMore, onEpisodeClick, onSubscribeClick),
            )
        }
        if (podcasts.isNotEmpty()) {
            @Suppress("UNCHECKED_CAST")
            scope.item(
                content = ContentLambda(featuredPodcasts, 8) as @Composable LazyItemScope.() -> Unit,
            )
            // One row per episode, indexes 0 until podcasts.size; the row content is cast to the
            // item-content type that items() expects.
            scope.items(
                count = podcasts.size,
                key = null,
                contentType = ListIndexLambda(podcasts, 18),
                itemContent = LazyEpisodeItemContent(
                    podcasts,
                    onHeaderClick,
                    isLoading,
                    hasMoreData,
                    podcasts,
                    onRefresh,
                    1,
                ) as @Composable LazyItemScope.(Int) -> Unit,
            )
            // The loading row sits inside the episode branch, so it never appears when there are
            // no episodes, even if hasMoreData is true.
            if (hasMoreData) {
                scope.item(
                    content = PodcastSearchLambdas.loadingMoreItem,
                )
            }
        }
        // Added unconditionally, so even with both lists empty the list holds exactly this one
        // item.
        scope.item { ScreenContentLambda2(onBack, 3)(this) }
    }
}
