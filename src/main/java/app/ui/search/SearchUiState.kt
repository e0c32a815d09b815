/*
 * Immutable search-screen state: currentText is the editable field, while initialQuery is the last
 * committed search.
 */
package app.ui.search

import com.alderel.AIPodcast.data.models.Podcast
import com.alderel.AIPodcast.data.models.TopEpisode

data class SearchUiState(
    val initialQuery: String,
    val currentText: String,
    val isLoading: Boolean,
    val isLoadingMore: Boolean,
    val hasMoreEpisodes: Boolean,
    val episodePage: Int,
    val error: String?,
    val podcasts: List<Podcast>,
    val episodes: List<TopEpisode>,
)
