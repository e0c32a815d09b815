/*
 * Routes one value to CuratedLibraryViewModel by kind: kinds 0 and 2 cast it to SortOption and set
 * the sort, while every other kind treats it as a nullable String and fetches page 1 with the
 * current sort.
 */
package app.ui.compose

class DispatchLambda(
    private val viewModel: CuratedLibraryViewModel,
    private val kind: Int
) : (Any?) -> Unit {
    override operator fun invoke(value: Any?): Unit = when (kind) {
        0 -> viewModel.setSort(value as SortOption)
        1 -> {
            // Incrementing before reading gives each fetch a new id, e.g. counter 4 becomes 5 and
            // fetchPage gets 5.
            viewModel.requestCounter++
            val requestId = viewModel.requestCounter
            viewModel.fetchPage(
                1,
                value as String?,
                viewModel.uiState.value.selectedSort,
                true,
                requestId
            )
        }
        2 -> viewModel.setSort(value as SortOption)
        else -> {
            viewModel.requestCounter++
            val requestId = viewModel.requestCounter
            viewModel.fetchPage(
                1,
                value as String?,
                viewModel.uiState.value.selectedSort,
                true,
                requestId
            )
        }
    }
}
