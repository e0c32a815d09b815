/*
 * Builds a lazy list of podcasts as a function object applied to a LazyListScope. It adds one row
 * per podcast and, when showLoadMore is set, a footer row after them. Each row passes its index,
 * the podcast list, the callbacks and the flags on to PodcastListItem.
 */
package app.ui.search

import androidx.compose.foundation.lazy.LazyListScope

import app.ui.compose.ListIndexLambda

import com.alderel.AIPodcast.data.models.Podcast

import kotlin.Unit

internal class PodcastLazyListContent(
  private val podcasts: List<Podcast>,
  private val showLoadMore: Boolean,
  private val onItemClick: (Podcast) -> Unit,
  private val onEmptyAction: () -> Unit,
  private val onPlayClick: (String) -> Unit,
  private val onMoreClick: (String) -> Unit,
  private val isLoading: Boolean,
  private val onRetry: () -> Unit,
) : (LazyListScope) -> Unit {
  override operator fun invoke(scope: LazyListScope) {
    // With a null key, Compose keys rows by position, so reordering the list moves row state with
    // the index rather than with the podcast.
    scope.items(
      count = podcasts.size,
      key = null,
      contentType = ListIndexLambda(podcasts, 16),
    ) { index ->
      PodcastListItem(
        podcasts,
        onItemClick,
        onEmptyAction,
        onPlayClick,
        onMoreClick,
        isLoading,
        showLoadMore,
        podcasts,
        onRetry,
        index,
      )
    }
    // Footer row appended after the podcast items
    if (showLoadMore) {
      // The footer is a separate item after the podcast rows, so an empty list with showLoadMore
      // set shows only the footer.
      scope.item {
        LazyListFooterContent()
      }
    }
  }
}
