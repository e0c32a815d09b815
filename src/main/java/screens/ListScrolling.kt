package screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

/** A list's jump to an item (PodcastTaskLambda case 6): the flag the list shows while it scrolls, and the scroll. */
object ListScrolling {
    fun setScrolling(state: MutableState<Boolean>, scrolling: Boolean) {
        state.value = scrolling
    }

    suspend fun scrollToItem(listState: LazyListState, index: Int, animate: Boolean) {
        if (animate) listState.animateScrollToItem(index) else listState.scrollToItem(index)
    }
}
