package app.ui.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** The search results' loading-more row (PodcastListContent): the list footer's spinner. */
object PodcastSearchLambdas {
    @JvmField val loadingMoreItem: @Composable LazyItemScope.() -> Unit = { LazyListFooterContent() }
}
