/*
 * Handles picks from the podcast detail dropdown menus: index 0 switches the episode tab, and any
 * other value changes the sort order. Both branches close the menu through expanded, and both
 * update the view model's stateFlow only when the picked value differs from the current one.
 */
package app.ui.podcast

import androidx.compose.runtime.MutableState

class SelectionCallback(
    val viewModel: PodcastDetailViewModel,
    val expanded: MutableState<Boolean>,
    val index: Int,
) : (Any) -> Unit {

    override fun invoke(value: Any) {
        when (index) {
            0 -> {
                // value must be an EpisodeFilter here, or the cast throws ClassCastException.
                val newTab = value as EpisodeFilter
                expanded.value = false
                val viewModel = viewModel
                val currentState = viewModel.stateFlow
                val prev = currentState.value
                if (prev.selectedTab != newTab) {
                    currentState.value = prev.copy(selectedTab = newTab)
                    // Switching to HOT loads it only when it has no episodes yet and is not
                    // already loading, so revisiting a filled hot tab needs no reload.
                    if (newTab == EpisodeFilter.HOT && prev.hotEpisodes.isEmpty() && !prev.isLoadingHot) {
                        viewModel.refresh()
                    }
                }
            }

            else -> {
                val newSortOrder = value as String
                val prevStateHolder = viewModel.stateFlow
                // Choosing the order already in use closes the menu without reloading; a new order
                // is stored before loadPodcastDetail runs.
                if (prevStateHolder.value.sortOrder != newSortOrder) {
                    prevStateHolder.value = prevStateHolder.value.copy(sortOrder = newSortOrder)
                    viewModel.loadPodcastDetail()
                }
                expanded.value = false
            }
        }
    }
}
