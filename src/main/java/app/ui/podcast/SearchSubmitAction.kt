/*
 * Handles the search field's two actions for PodcastEpisodeSearchViewModel, chosen by index: 0
 * clears the search, and any other value submits it. The two secondary constructors differ only in
 * parameter order, so swapping the argument order silently switches between clear and submit.
 */
package app.ui.podcast

import androidx.compose.ui.focus.FocusManager

class SearchSubmitAction(
    val focusManager: FocusManager,
    val viewModel: PodcastEpisodeSearchViewModel,
    val index: Int,
) : () -> Unit {

    constructor(
        focusManager: FocusManager,
        viewModel: PodcastEpisodeSearchViewModel,
    ) : this(focusManager, viewModel, 1)

    constructor(
        viewModel: PodcastEpisodeSearchViewModel,
        focusManager: FocusManager,
    ) : this(focusManager, viewModel, 0)

    override fun invoke() {
        when (index) {
            0 -> {
                // The search is reset before keyboard focus is dropped.
                viewModel.reset()
                focusManager.clearFocus()
            }

            else -> {
                // Focus is cleared first, so the field loses focus whether or not a search runs.
                focusManager.clearFocus()
                val query = viewModel.state.value.searchText.trim()
                // Submitting blank or whitespace-only text resets the search instead of loading.
                if (query.isBlank()) {
                    viewModel.reset()
                } else {
                    viewModel.loadEpisodes(query)
                }
            }
        }
    }
}
