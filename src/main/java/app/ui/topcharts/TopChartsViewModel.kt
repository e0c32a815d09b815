/*
 * Loads a paged chart of podcasts for one genre, country or language taken from navigation
 * arguments, and publishes loading flags, errors and the accumulated list as one state flow. Init
 * parses the arguments and builds a title, then either records an argument error or starts the
 * first load. loadMore checks its guards before calling loadCharts for the next page. Every state
 * change goes through a compareAndSet retry loop, so an update made between the read and the write
 * is never overwritten. Pages are merged by uuid and capped at 200 podcasts.
 */
package app.ui.topcharts

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.podcast.repository.PodcastRepository2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class TopChartsViewModel(
    savedStateHandle: SavedStateHandle,
    private val repository: PodcastRepository2,
) : ViewModel() {
    /**
     * Null when the type argument is missing or is not one of the three known words; every load is
     * then refused.
     */
    val type: PodcastSearchLambdas?
    val value: String
    private val state: MutableStateFlow<TopChartsUiState>
    /**
     * Points to the same flow object as state, so outside code receives the mutable flow itself.
     */
    val uiState: MutableStateFlow<TopChartsUiState>
    private val pageSize: Int = 50
    private val maxChartSize: Int = 200

    init {
        // Lowercasing lets "Genre" and "GENRE" match; a missing argument becomes empty and so maps
        // to a null type.
        val rawType = (savedStateHandle.get<String>("type") ?: "").lowercase()
        value = savedStateHandle.get<String>("value") ?: ""
        val title = savedStateHandle.get<String>("title") ?: ""
        Log.d(TAG, "SavedState keys=${savedStateHandle.keys()}")
        Log.d(TAG, "Parsed args -> type=$rawType, value=$value, title=$title")
        type = when (rawType) {
            "genre" -> PodcastSearchLambdas.GENRE
            "country" -> PodcastSearchLambdas.COUNTRY
            "language" -> PodcastSearchLambdas.LANGUAGE
            else -> null
        }
        state = MutableStateFlow(
            TopChartsUiState(
                title = title.ifBlank {
                    when (type) {
                        PodcastSearchLambdas.GENRE -> "${value.ifBlank { "分类" }} - 热门播客"
                        PodcastSearchLambdas.COUNTRY -> "${value.ifBlank { "国家" }} - 热门播客"
                        PodcastSearchLambdas.LANGUAGE -> "${value.ifBlank { "语言" }} - 热门播客"
                        else -> "热门播客"
                    }
                }
            )
        )
        uiState = state
        // A blank value or an unknown type ends loading at once with an argument error instead of
        // fetching.
        if (type == null || value.isBlank()) {
            // Retry until the state is swapped atomically
            while (true) {
                val current = state.value
                if (state.compareAndSet(current, current.copy(isLoading = false, error = "参数错误，请从发现页重新进入"))) break
            }
        } else {
            loadCharts(reset = true)
        }
    }

    fun loadCharts(reset: Boolean) {
        // With no type the call returns without touching state.
        val currentType = type ?: return
        // A reset clears the list and sets page to 0 and hasMore to true before fetching.
        if (reset) {
            while (true) {
                val current = state.value
                if (state.compareAndSet(
                        current,
                        current.copy(
                            isLoading = true,
                            isLoadingMore = false,
                            error = null,
                            loadMoreError = null,
                            page = 0,
                            hasMore = true,
                            podcasts = emptyList()
                        )
                    )
                ) break
            }
        } else {
            // An append keeps the list and page and only raises isLoadingMore.
            while (true) {
                val current = state.value
                if (state.compareAndSet(current, current.copy(isLoadingMore = true, loadMoreError = null))) break
            }
        }
        viewModelScope.launch {
            // Page is read inside the coroutine: after page 2 has succeeded, nextPage is 3, while
            // a reset always asks for page 1.
            val nextPage = if (reset) 1 else state.value.page + 1
            Log.d(TAG, "Fetching charts type=$currentType value=$value reset=$reset nextPage=$nextPage")
            // Each type goes to a different repository fetch with the same value, page and page
            // size.
            val result = when (currentType) {
                PodcastSearchLambdas.GENRE -> repository.fetchHotEpisodes(value, nextPage, pageSize)
                PodcastSearchLambdas.COUNTRY -> repository.fetchLatestEpisodes(value, nextPage, pageSize)
                PodcastSearchLambdas.LANGUAGE -> repository.fetchEpisodesByMode(value, nextPage, pageSize)
            }
            result
                .onSuccess { incoming ->
                    Log.d(TAG, "Fetch success count=${incoming.size}")
                    while (true) {
                        val current = state.value
                        val merged = if (reset) {
                            incoming
                        } else {
                            // Keep only podcasts not already in the list
                            val existingIds = current.podcasts.map { it.uuid }.toHashSet()
                            // add returns false for a uuid already seen, so duplicates inside the
                            // incoming page are dropped as well.
                            val filtered = incoming.filter { existingIds.add(it.uuid) }
                            current.podcasts + filtered
                        }

                        // Example: 180 held plus 50 new makes 230, trimmed to 200, so hasMore is
                        // false; any page shorter than 50 also ends paging.
                        val trimmed = merged.take(maxChartSize)
                        val canLoadMore = trimmed.size < maxChartSize && incoming.size >= pageSize

                        // Page falls back to 0 when the list is empty, so the next load asks for
                        // page 1 again.
                        if (state.compareAndSet(
                                current,
                                current.copy(
                                    isLoading = false,
                                    isLoadingMore = false,
                                    error = null,
                                    loadMoreError = null,
                                    page = if (trimmed.isEmpty()) 0 else nextPage,
                                    hasMore = canLoadMore,
                                    podcasts = trimmed
                                )
                            )
                        ) break
                    }
                }
                .onFailure { t ->
                    Log.e(TAG, "Fetch failed", t)
                    // Reset failures set error, while append failures set loadMoreError and keep
                    // the loaded list; a null message gets a fixed fallback text.
                    if (reset) {
                        while (true) {
                            val current = state.value
                            if (state.compareAndSet(current, current.copy(isLoading = false, isLoadingMore = false, error = t.message ?: "加载失败"))) break
                        }
                    } else {
                        while (true) {
                            val current = state.value
                            if (state.compareAndSet(
                                    current,
                                    current.copy(isLoading = false, isLoadingMore = false, loadMoreError = t.message ?: "加载更多失败")
                                )
                            ) break
                        }
                    }
                }
        }
    }

    fun loadMore() {
        if (type == null || value.isBlank()) return
        val s = state.value
        // Calls made while any load is in flight are ignored, so the same page is not requested
        // twice.
        if (s.isLoading || s.isLoadingMore) return
        if (!s.hasMore) return
        // Reaching the cap marks the chart finished without another fetch.
        if (s.podcasts.size >= maxChartSize) {
            while (true) {
                val current = state.value
                if (state.compareAndSet(current, current.copy(hasMore = false))) break
            }
            return
        }
        loadCharts(reset = false)
    }

    companion object {
        private const val TAG = "TopChartsViewModel"
    }
}
