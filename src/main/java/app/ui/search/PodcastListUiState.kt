/*
 * Immutable snapshot of a paged podcast list for one query, replaced by copy() on each change.
 */
package app.ui.search

import com.alderel.AIPodcast.data.models.Podcast

data class PodcastListUiState(
    val query: String,
    val isLoading: Boolean,
    val isLoadingMore: Boolean,
    val hasMoreData: Boolean,
    val currentPage: Int,
    val error: String?,
    val podcasts: List<Podcast>,
)
