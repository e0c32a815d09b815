/*
 * Immutable snapshot of the curated library screen, replaced whole through copy by the view model
 * on every change.
 */
package app.ui.compose

import com.alderel.AIPodcast.data.models.TopEpisode

data class CuratedLibraryUiState(
    val isLoading: Boolean,
    val isLoadingMore: Boolean,
    val error: String?,
    val items: List<TopEpisode>,
    val tagOrder: List<String>,
    val tagCounts: Map<String, Int>,
    val selectedTag: String?,
    val selectedSort: SortOption,
    val currentPage: Int,
    val hasMore: Boolean
)
