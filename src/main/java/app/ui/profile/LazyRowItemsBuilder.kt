/*
 * Implements a LazyListScope content function: invoke adds one lazy item per captured list entry
 * and renders each through LazyRowItemLambda, built from the captured sizes, padding and click
 * callback, then applied to the item scope and index.
 */
package app.ui.profile

import androidx.compose.foundation.lazy.LazyListScope

class LazyRowItemsBuilder(
    val `$items`: List<Any?>,
    val `$startPadding`: Float,
    val `$endPadding`: Float,
    val `$itemSpacing`: Float,
    val `$cardWidth`: Long,
    val `$cardHeight`: Long,
    val `$thumbSize`: String,
    val `$onItemClick`: (Any?) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // A null key means items are keyed by position; an empty list adds nothing.
        scope.items(
            count = `$items`.size,
            key = null,
            itemContent = { index ->
                LazyRowItemLambda(
                    `$items`,
                    `$startPadding`,
                    `$endPadding`,
                    `$itemSpacing`,
                    `$cardWidth`,
                    `$cardHeight`,
                    `$thumbSize`,
                    `$onItemClick`
                )(this, index)
            }
        )
    }
}
