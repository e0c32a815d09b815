/*
 * Requests the page after the captured one for the full episode list and folds the result into the
 * view model's state flow. A success merges new episodes without duplicates and advances
 * currentPage. A failure records loadMoreError and leaves the list untouched. Both outcomes clear
 * isLoadingMore, but only when the request is still current.
 */
package app.ui.podcast

import android.util.Log

/**
 * 全部剧集分页 continuation。
 *
 * 使用：由详情页分页加载发起，持有请求页码、发起方、排序和代次。
 * 负责：按 Repository 返回的结果写入 UiState，并且只在代次、页码和排序仍为最新时提交。
 */

class LoadMoreEpisodesContinuation(
    private val page: Int,
    private val viewModel: PodcastDetailViewModel,
    private val sort: String,
    private val generation: Int
) {
    suspend fun load() {
        val uiState = viewModel.stateFlow
        // currentPage moves to nextPage only after an accepted success, so on failure it stays at
        // page.
        val nextPage = page + 1
        // Used only for the request. hasMoreEpisodes below reads limitPerPage again when the
        // response arrives.
        val pageLimit = viewModel.limitPerPage

        val result = viewModel.repository.getPodcastEpisodes(
            page = nextPage,
            limitPerPage = pageLimit,
            podcastUuid = viewModel.podcastUuid,
            sort = sort
        )
        // Incoming episodes whose uuid already appears in the list are dropped, so overlapping
        // pages do not duplicate rows. hasMoreEpisodes is true only for a full page. For example,
        // with limit 20, a page of 20 containing 2 duplicates appends 18 episodes and keeps
        // hasMoreEpisodes true.
        result.fold(
            onSuccess = { newEpisodes ->
                val currentState = uiState.value
                val isLatestRequest = generation == viewModel.pageRequestId &&
                    currentState.currentPage == page &&
                    currentState.sortOrder == sort
                if (!isLatestRequest) {
                    Log.d(
                        "PodcastDetailViewModel",
                        "忽略过期的全部列表分页响应: reqGen=$generation latestGen=${viewModel.pageRequestId} reqPage=$page latestPage=${currentState.currentPage} reqSort=$sort latestSort=${currentState.sortOrder}"
                    )
                    // fold is inline, so this plain return leaves load() itself and skips the
                    // merge below.
                    return
                }
                val existing = currentState.episodes
                val toAppend = newEpisodes.filter { incoming ->
                    existing.isNullOrEmpty() || existing.none { it.uuid == incoming.uuid }
                }
                val appended = (existing ?: emptyList()) + toAppend

                val newState = currentState.copy(
                    episodes = appended,
                    currentPage = nextPage,
                    hasMoreEpisodes = newEpisodes.size == viewModel.limitPerPage,
                    isLoadingMore = false,
                    loadMoreError = null
                )
                uiState.value = newState
                if (toAppend.isNotEmpty() && uiState.value.episodesTranslation.isEnabled) {
                    // Only the newly appended episodes are sent, and only when translation is
                    // enabled in the state just written.
                    viewModel.loadSectionItems(toAppend, isHot = false)
                }
            },
            onFailure = { exception ->
                val currentState = uiState.value
                if (generation != viewModel.pageRequestId || currentState.currentPage != page || currentState.sortOrder != sort) {
                    Log.d(
                        "PodcastDetailViewModel",
                        "忽略过期的全部列表分页失败: generation=$generation latest=${viewModel.pageRequestId}"
                    )
                    // This leaves only the lambda. Since nothing follows fold, the effect is the
                    // same as returning from load().
                    return@fold
                }
                val newState = currentState.copy(
                    isLoadingMore = false,
                    loadMoreError = exception.message ?: "加载更多失败"
                )
                uiState.value = newState
            }
        )
    }
}
