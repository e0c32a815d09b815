/*
 * Holds the state of the podcast episode search screen: the typed text, the last submitted query,
 * loading flags, paging data and the results list.
 */
package app.ui.podcast

import com.alderel.AIPodcast.data.models.TopEpisode

data class PodcastEpisodeSearchUiState(
    val searchText: String,
    val usedQuery: String,
    val isLoading: Boolean,
    val isLoadingMore: Boolean,
    val hasMoreEpisodes: Boolean,
    val episodePage: Int,
    val error: String?,
    val episodes: List<TopEpisode>,
) {
    companion object {
        fun create(
            episodePage: Int,
            searchText: String,
            usedQuery: String,
            error: String?,
            episodes: List<TopEpisode>,
            isLoading: Boolean,
            isLoadingMore: Boolean,
            hasMoreEpisodes: Boolean,
        ): PodcastEpisodeSearchUiState {
            // create takes its arguments in a different order from the constructor, so these
            // positional arguments must stay in constructor order when a field is added or moved.
            return PodcastEpisodeSearchUiState(searchText, usedQuery, isLoading, isLoadingMore, hasMoreEpisodes, episodePage, error, episodes)
        }
    }
}
