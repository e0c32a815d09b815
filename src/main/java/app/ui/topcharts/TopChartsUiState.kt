/*
 * Immutable snapshot of the charts screen state; its defaults describe a first load in progress,
 * more pages expected and no podcasts yet.
 */
package app.ui.topcharts

import com.alderel.AIPodcast.data.models.TopPodcast

data class TopChartsUiState(
    val title: String = "",
    val isLoading: Boolean = true,
    val isLoadingMore: Boolean = false,
    val error: String? = null,
    val loadMoreError: String? = null,
    val page: Int = 0,
    val hasMore: Boolean = true,
    val podcasts: List<TopPodcast> = emptyList()
)
