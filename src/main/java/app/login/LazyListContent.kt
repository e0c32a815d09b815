/*
 * Adds one list section to a LazyListScope: one lazy row per element of items, followed by either
 * an empty-state section or a load-more footer. Row keys and content types come from helper
 * lambdas built over the same list. Every row is drawn by ListItemContent, which receives the
 * shared flags and callbacks.
 */
package app.login

import androidx.compose.foundation.lazy.LazyListScope

import app.ui.ActionButtonContent
import app.ui.SectionContent
import app.ui.compose.IndexedItemLambda
import app.ui.compose.ListIndexLambda
import app.ui.profile.LambdaDispatcher

private fun LazyListScope.LazyListContent(
    items: List<Any?>,
    showEmptyState: Boolean,
    hasMore: Boolean,
    loading: Boolean,
    onRetry: () -> Unit,
    onItemClick: (Any?) -> Unit,
    selected: Boolean,
    title: String,
    onDismiss: () -> Unit,
    onRefresh: () -> Unit,
    showLoadingFooter: Boolean,
    onLoadMore: () -> Unit,
) {

        // Passing count as items.size keeps every index handed to itemContent and the key lambdas
        // within the list's bounds.
        items(
            count = items.size,
            key = IndexedItemLambda(LambdaDispatcher(22), items, 17),
            contentType = ListIndexLambda(
                items,19),
            itemContent = { index ->
                ListItemContent(
                    index,
                    items,
                    hasMore,
                    loading,
                    onRetry,
                    onItemClick,
                    showEmptyState,
                    selected,
                    title,
                    onDismiss
                )
            }
        )
        // The empty-state section takes priority over the footer. When showEmptyState is false and
        // items is empty, nothing is added after the rows.
        if (showEmptyState) {
            item {
                SectionContent(title, selected, onRefresh)
            }
        } else if (items.isNotEmpty()) {
            item {
                ActionButtonContent(onLoadMore, showLoadingFooter)
            }
        }

}
