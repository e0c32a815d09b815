/*
 * Fills a lazy list with one row per ProviderFile, giving the per-row key, content type and
 * content lambdas the item list. The content lambda also receives the selected index, language,
 * layout flags, accent color and selection callback.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import app.ui.compose.IndexedItemLambda
import app.ui.compose.ListIndexLambda
import com.alderel.AIPodcast.data.models.AudioLanguage

class LazyListItemsBuilder(
    val items: List<ProviderFile>,
    val selectedIndex: Int?,
    val language: AudioLanguage?,
    val isCompact: Boolean,
    val isVisibleProvider: Boolean,
    val trackLabelProvider: Boolean,
    val isActiveProvider: Boolean,
    val accentColor: Long,
    val onTrackSelected: (ProviderFile) -> Unit,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        val keyProvider = KeySelectorLambda(3)
        // count is items.size, so every index the key, content type and content lambdas receive is
        // a valid index into items, and an empty list adds no rows. Keys from IndexedItemLambda
        // let the lazy list track rows by key rather than by position.
        scope.items(
            count = items.size,
            key = IndexedItemLambda(keyProvider, items, 5),
            contentType = ListIndexLambda(items, 5),
            itemContent = IndexedSegmentItemLambda(
                items = items,
                selectedIndex = selectedIndex,
                language = language,
                isCompact = isCompact,
                isVisibleProvider = isVisibleProvider,
                trackLabelProvider = trackLabelProvider,
                isActiveProvider = isActiveProvider,
                accentColor = accentColor,
                onTrackSelected = onTrackSelected,
            ),
        )
    }
}
