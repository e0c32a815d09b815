/*
 * Holds, as one immutable snapshot, everything a podcast detail screen shows: the podcast, the
 * selected tab, sort order, two separately paged episode lists, and translation state. The regular
 * and hot lists each keep their own loading flag, errors, page counter and has-more flag.
 */
package app.ui.podcast

import com.alderel.AIPodcast.data.models.Podcast
import com.alderel.AIPodcast.data.models.PodcastEpisode

/**
 * Defaults describe a fresh screen: no podcast, empty lists, page 1 for both lists, more pages
 * assumed, sort "latest". Being a data class, it changes through copy().
 */
data class PodcastDetailUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val podcast: Podcast? = null,
    val selectedTab: EpisodeFilter = EpisodeFilter.ALL,
    val episodes: List<PodcastEpisode> = emptyList(),
    val isLoadingMore: Boolean = false,
    val loadMoreError: String? = null,
    val hasMoreEpisodes: Boolean = true,
    val currentPage: Int = 1,
    val hotEpisodes: List<PodcastEpisode> = emptyList(),
    val isLoadingHot: Boolean = false,
    val hotError: String? = null,
    val isLoadingMoreHot: Boolean = false,
    val hotLoadMoreError: String? = null,
    val hasMoreHotEpisodes: Boolean = true,
    val hotCurrentPage: Int = 1,
    val sortOrder: String = "latest",
    val descriptionTranslation: TranslationContentUiState = TranslationContentUiState(),
    val episodesTranslation: EpisodesTranslationUiState = EpisodesTranslationUiState(),
    val hotEpisodesTranslation: EpisodesTranslationUiState = EpisodesTranslationUiState()
)
