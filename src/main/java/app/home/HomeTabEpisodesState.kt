/*
 * One home tab's paged episode list, with separate loading and error fields for the first load and
 * for loading further pages.
 */
package app.home

import com.alderel.AIPodcast.data.models.TopEpisode

data class HomeTabEpisodesState(
    val items: List<TopEpisode> = emptyList(),
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val error: String? = null,
    val loadMoreError: String? = null,
    val currentPage: Int = 1,
    val hasMore: Boolean = false,
    val lastUpdatedAtMillis: Long? = null,
) {
    companion object {
        val EMPTY = HomeTabEpisodesState()
    }
}
