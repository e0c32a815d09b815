/*
 * Runs one of two loads chosen by the owner's runtime type; any other owner does nothing. For
 * PodcastDetailViewModel it replaces the hot list with page 1. Both outcomes there are applied
 * only while refreshRequestId still equals generation. For PodcastListViewModel it fetches the
 * feed page numbered generation and appends it. That result has no staleness check and is written
 * through a compareAndSet loop so that concurrent state writes are not lost.
 */
package app.ui.podcast

import android.util.Log
import androidx.lifecycle.ViewModel
import app.ui.search.PodcastListViewModel

/**
 * 热门列表首屏加载与播客列表加载更多的 continuation。
 *
 * 使用：由播客详情/列表 ViewModel 发起，持有发起方和请求代次（列表页为请求页码）。
 * 负责：按 Repository 返回的结果写入 UiState；详情页只在代次仍为最新时提交。
 */

class PodcastHotContinuation(
    private val owner: ViewModel,
    private val generation: Int
) {
    suspend fun load() {
        when (owner) {
            is PodcastDetailViewModel -> {
                val uiState = owner.stateFlow
                val pageLimit = owner.limitPerPage

                // Always page 1: this resets the hot list instead of appending to it, which is why
                // hotCurrentPage is set to 1 below.
                val result = owner.repository.getPodcastHotEpisodes(owner.podcastUuid, 1, pageLimit)
                // hasMoreHotEpisodes prefers the server's pagination.hasMore and falls back to
                // checking for a full page. For example, with limit 10, no pagination and 7
                // episodes, it is false.
                result.fold(
                    onSuccess = { response ->
                        val currentState = uiState.value

                        if (generation != owner.refreshRequestId) {
                            Log.d(
                                "PodcastDetailViewModel",
                                "忽略过期的热门列表首屏响应: generation=$generation latest=${owner.refreshRequestId}"
                            )
                            return@fold
                        }

                        val newState = currentState.copy(
                            hotEpisodes = response.episodes,
                            isLoadingHot = false,
                            hotError = null,
                            isLoadingMoreHot = false,
                            hotLoadMoreError = null,
                            hasMoreHotEpisodes = response.pagination?.hasMore
                                ?: (response.episodes.size == pageLimit),
                            hotCurrentPage = 1
                        )
                        uiState.value = newState
                        if (uiState.value.hotEpisodesTranslation.isEnabled && response.episodes.isNotEmpty()) {
                            // Translations are requested for the fresh list only when enabled in
                            // the state just written and when the list is not empty.
                            owner.loadSectionItems(response.episodes, isHot = true)
                        }
                    },
                    onFailure = { exception ->
                        if (generation != owner.refreshRequestId) {
                            Log.d(
                                "PodcastDetailViewModel",
                                "忽略过期的热门列表失败响应: generation=$generation latest=${owner.refreshRequestId}"
                            )
                            // A failure clears the loading flags and sets hotError, but keeps the
                            // existing hotEpisodes.
                            return@fold
                        }
                        val currentState = uiState.value
                        val newState = currentState.copy(
                            isLoadingHot = false,
                            hotError = exception.message ?: "加载失败",
                            isLoadingMoreHot = false
                        )
                        uiState.value = newState
                    }
                )
            }
            is PodcastListViewModel -> {
                val uiState = owner.mutableState

                // Here generation serves as the page number, and the fixed page size of 20 is what
                // hasMoreData is checked against below.
                val outcome = owner.repository.fetchPodcastFeed(owner.query, generation, pageSize = 20)

                // nextState is rebuilt from the latest value on every pass, so a write that lands
                // between the read and compareAndSet is merged rather than overwritten.
                while (true) {
                    val currentState = uiState.value
                    // Results are appended without deduplication. For example, 20 results for page
                    // 3 append all 20, set currentPage to 3 and keep hasMoreData true. An empty
                    // result keeps currentPage and sets hasMoreData to false. A failure only sets
                    // hasMoreData to false and leaves error unchanged.
                    val nextState = outcome.fold(
                        onSuccess = { result ->
                            val merged = currentState.podcasts + result
                            currentState.copy(
                                podcasts = merged,
                                hasMoreData = result.size >= 20,
                                currentPage = if (result.isNotEmpty()) generation else currentState.currentPage,
                                error = null
                            )
                        },
                        onFailure = { error ->
                            Log.e("PodcastListViewModel", "加载更多播客失败", error)
                            currentState.copy(hasMoreData = false)
                        }
                    )
                    // compareAndSet succeeds only if the state still equals currentState. loadJob
                    // is cleared only after the write has landed.
                    if (uiState.compareAndSet(currentState, nextState)) {
                        owner.loadJob = null
                        return
                    }
                }
            }
        }
    }
}
