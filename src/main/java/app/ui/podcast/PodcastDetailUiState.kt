package app.ui.podcast

import com.alderel.AIPodcast.data.models.Podcast

/**
 * Regular and hot episodes each keep their own loading, error, paging and translation fields, so
 * each list loads and pages independently.
 */
data class PodcastDetailUiState(
    val isLoading: Boolean,
    val error: String?,
    val podcast: Podcast?,
    val selectedTab: EpisodeFilter,
    val episodes: List<Episode>,
    val isLoadingMore: Boolean,
    val loadMoreError: String?,
    val hasMoreEpisodes: Boolean,
    val currentPage: Int,
    val hotEpisodes: List<Episode>,
    val isLoadingHot: Boolean,
    val hotError: String?,
    val isLoadingMoreHot: Boolean,
    val hotLoadMoreError: String?,
    val hasMoreHotEpisodes: Boolean,
    val hotCurrentPage: Int,
    val sortOrder: String,
    val descriptionTranslation: TranslationContentUiState,
    val episodesTranslation: EpisodesTranslationUiState,
    val hotEpisodesTranslation: EpisodesTranslationUiState
)
