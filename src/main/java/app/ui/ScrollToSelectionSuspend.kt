package app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/**
 * Suspend body that waits for the list to lay out its items, then selects and scrolls to
 * the initial index once, keeping [busyState] set while it works.
 */
class ScrollToSelectionSuspend(
    val items: List<Any>,
    val initialIndex: Int?,
    val labelProvider: ItemLabelProvider,
    val listState: LazyListState,
    val doneState: MutableState<Boolean>,
    val busyState: MutableState<Boolean>,
    val selectedSet: MutableState<Set<Int>>,
    val selectedLabel: MutableState<String?>,
) {
    suspend fun CoroutineScope.run() {
        // The done flag makes this run at most once; an absent index or empty list returns without
        // setting it, so a later run can still try.
        if (doneState.value) return
        if (items.isEmpty()) return
        val idx = initialIndex ?: return
        // Wait until the list has laid out the items
        snapshotFlow { listState.layoutInfo.totalItemsCount }.first { it >= items.size }
        busyState.setBooleanState(true)
        try {
            // An existing selection is kept; only an empty one is replaced by the initial index.
            if (selectedSet.value.isEmpty()) selectedSet.value = setOf(idx)
            selectedLabel.value = labelProvider.labelFor(idx)
            listState.scrollToItem(idx)
            // Set only after scrolling succeeds, so cancellation or an exception leaves it false
            // for a retry, while finally still clears busy.
            doneState.value = true
        } finally {
            busyState.setBooleanState(false)
        }
    }
}
