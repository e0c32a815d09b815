/*
 * Fills a lazy list with one row per entry of items, followed by an optional footer row. Each
 * row's content comes from LazyEpisodeItemContent and its content type from ListIndexLambda, both
 * built over the same list.
 */
package app.ui.podcast

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import app.login.slotContent
import app.ui.compose.ListIndexLambda

class EpisodeListContent(
    val items: MutableList<Any?>,
    val showFooter: Boolean,
    val onItemClick: (Any) -> Unit,
    val disablePlay: Boolean,
    val onLoadMore: () -> Unit,
) : (LazyListScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyListScope) {
        val disablePlay = this.disablePlay
        val list = items
        // The item count is read from the list when this runs, and with key null each row is
        // tracked by its position.
        scope.items(
            count = list.size,
            itemContent = LazyEpisodeItemContent(
                list,
                onItemClick,
                disablePlay,
                showFooter,
                list,
                onLoadMore,
                0,
            ) as @Composable LazyItemScope.(Int) -> Unit,
            key = null,
            contentType = ListIndexLambda(list, 11) as (Int) -> Any?,
        )
        // The footer is added after all episode rows only when showFooter is true.
        if (showFooter) {
            scope.item(
                key = null,
                contentType = null,
                content = slotContent(SearchFieldLambdas.searchEmptyLambda),
            )
        }
    }
}
