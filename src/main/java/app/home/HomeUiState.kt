/*
 * Maps each home tab to its own episode list state.
 */
package app.home

data class HomeUiState(
    val tabStates: Map<HomeTab, HomeTabEpisodesState>,
)
