/*
 * Keeps all podcast detail screen state in one MutableStateFlow. On construction it loads the
 * podcast with the first page of its episodes. loadNextPage appends further pages to that list;
 * refresh and loadNextSectionPage load and append a separate hot list; loadSectionItems fetches
 * translations of episode descriptions for either list. Main-list requests and hot-list requests
 * each check their own request-id counter, and translations check a job id per section, so results
 * from superseded calls are dropped. Click handlers outside the class also write stateFlow, so
 * results here are written with update so that changes made during a request are kept.
 */
package app.ui.podcast

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.podcast.repository.PodcastRepository3
import app.podcast.repository.TranslationRepository
import com.alderel.AIPodcast.data.models.PodcastEpisode
import com.alderel.AIPodcast.data.models.TranslationItemResponse
import com.alderel.AIPodcast.data.models.TranslationRequestItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Podcast详情页面ViewModel
 * 负责Podcast详情和集数的数据加载和状态管理
 */
class PodcastDetailViewModel(
    val podcastUuid: String  // Podcast UUID（字符串格式）
) : ViewModel() {

    /**
     * Starts with isLoading true, so the screen shows its loading state even before init's first
     * load runs.
     */
    val stateFlow = MutableStateFlow(
                PodcastDetailUiState(
                    isLoading = true
                )
            )
    /**
     * A read-only view of the same flow. stateFlow itself stays public and mutable because the
     * click handlers write to it.
     */
    val uiState: StateFlow<PodcastDetailUiState> = stateFlow

    internal val repository = PodcastRepository3()
    private val translationRepository = TranslationRepository()
    /**
     * Also decides whether more pages exist: a page with at least 10 items allows another request,
     * while a page of 7 ends paging.
     */
    internal val limitPerPage = 10 // 每页加载10集

    /**
     * Returns the repository's list in its own order, null when the call fails, and an empty list
     * for empty input without making any call. loadSectionItems pairs the results with the
     * requests by position.
     */
    suspend fun requestTranslations(items: List<TranslationRequestItem>): List<TranslationItemResponse>? {
        if (items.isEmpty()) {
            Log.w(TAG, "requestTranslations 调用时 items 为空，直接返回空列表")
            return emptyList()
        }
        // Logs at most the first three items, with each contextId cut to 40 characters and the
        // source text's length instead of the text itself.
        val preview = items
            .take(3)
            .mapIndexed { index, item -> "$index:${item.contextType}:${item.contextId.take(40)}(len=${item.sourceText.length})" }
        Log.d(TAG, "requestTranslations 开始，items=${items.size}, preview=$preview")
        val startTime = System.currentTimeMillis()
        // fold logs the time taken on both paths and turns a failure into null.
        return translationRepository.translate(items)
            .fold(
                onSuccess = {
                    val duration = System.currentTimeMillis() - startTime
                    Log.d(TAG, "requestTranslations 成功，耗时=${duration}ms, 返回条数=${it.size}")
                    it
                },
                onFailure = {
                    val duration = System.currentTimeMillis() - startTime
                    Log.e(TAG, "requestTranslations 失败，耗时=${duration}ms, 错误=${it.message}", it)
                    null
                }
            )
    }

    // 用于跟踪最新的请求，忽略过期请求的结果
    internal var pageRequestId = 0
    /**
     * The hot-list counterpart of pageRequestId: refresh increments it, and loadNextSectionPage
     * only reads it.
     */
    internal var refreshRequestId = 0
    // Latest translation job per section: index 0 is the main section, index 1 the hot section.
    private val translationJobIds = IntArray(2)

    init {
        Log.d(TAG, "=== PodcastDetailViewModel 初始化 ===")
        Log.d(TAG, "podcastUuid: $podcastUuid")
        // Loading starts as soon as the view model is constructed, so the factory-built instance
        // begins fetching before the screen asks for anything.
        loadPodcastDetail()
    }

    /**
     * Returns the hot section when isHot is true, and the main section otherwise.
     */
    fun selectSection(state: PodcastDetailUiState, isHot: Boolean): EpisodesTranslationUiState {
        return if (isHot) state.hotEpisodesTranslation else state.episodesTranslation
    }

    /**
     * Returns a new state with only the chosen section replaced. It does not write stateFlow;
     * callers must do that themselves.
     */
    fun withSection(
        state: PodcastDetailUiState,
        isHot: Boolean,
        section: EpisodesTranslationUiState
    ): PodcastDetailUiState {
        return if (isHot) {
            state.copy(hotEpisodesTranslation = section)
        } else {
            state.copy(episodesTranslation = section)
        }
    }

    fun loadSectionItems(items: List<PodcastEpisode>, isHot: Boolean) {
        // The prefix increment gives every call a new id for its section. For example, if a first
        // call gets 1 and a second call gets 2, then when the first call finishes, 1 is not equal
        // to 2 and its result is thrown away.
        val jobId = ++translationJobIds[if (isHot) 1 else 0]
        // Empty input makes no request and only clears isTranslating. The id has already been
        // incremented, so any request still running for this section is discarded.
        if (items.isEmpty()) {
            val state = stateFlow.value
            val current = selectSection(state, isHot)
            stateFlow.value = withSection(state, isHot, current.copy(isTranslating = false))
            return
        }
        viewModelScope.launch {
            Log.d(TAG, "loadSectionTranslations 开始，section=${if (isHot) "hot" else "all"}，items=${items.size}")
            // Each contextId is "episode:" plus the episode's list position, so the ids are unique
            // within one call and the map keeps every episode. Translations are therefore tied to
            // positions in this list, not to uuids.
            val contextIds = items.mapIndexed { index, episode ->
                val contextId = "episode:${index}"
                if (episode.name != null) {
                    Log.d(TAG, "loadSectionTranslations contextId=${contextId}, title=${episode.name}")
                }
                contextId to episode
            }.toMap()
            val requestItems = contextIds.map { (contextId, episode) ->
                Log.d(
                    TAG,
                    "loadSectionTranslations channel=${podcastUuid}, transUuid=${podcastUuid}, " +
                            "type=${ContextTypes.PODCAST_EPISODE_SUMMARY}, id=${contextId}, text=${episode.description}"
                )
                // An episode with no description is sent with an empty string as its source text.
                TranslationRequestItem(ContextTypes.PODCAST_EPISODE_SUMMARY, contextId, episode.description.orEmpty())
            }
            // A failed request is treated as returning no translations, so the section ends up
            // with an empty map and isTranslating false.
            val translations = requestTranslations(requestItems) ?: emptyList()
            Log.d(
                TAG,
                "Translation fetch success: section=${if (isHot) "hot" else "all"}, " +
                        "requested=${requestItems.size}, translations=${translations.size}"
            )
            // Pairs each response with a request by index, and drops any entry with a missing
            // response or a null translatedText. For example, if 5 items are requested and 3 come
            // back, only episode:0 through episode:2 are kept.
            val translationsMap = requestItems.mapIndexed { index, item ->
                item.contextId to translations.getOrNull(index)?.translatedText
            }.filter { it.second != null }.toMap()
            Log.d(TAG, "loadSectionTranslations 完成，section=${if (isHot) "hot" else "all"}，映射数量=${translationsMap.size}")
            // The id is checked after the request has returned, because a newer call may have
            // started while this one was waiting.
            if (jobId != translationJobIds[if (isHot) 1 else 0]) return@launch
            // update applies the change to the latest state, so other fields changed during the
            // request are not overwritten.
            stateFlow.update { state ->
                val current = selectSection(state, isHot)
                withSection(
                    state,
                    isHot,
                    current.copy(
                        translations = translationsMap,  // 直接替换，不累加
                        isTranslating = false
                    )
                )
            }
        }
    }

    /**
     * 加载Podcast详情和集数列表
     */
    fun loadPodcastDetail() {
        Log.d(TAG, "=== 开始加载播客详情和集数 ===")
        Log.d(TAG, "podcastUuid: $podcastUuid")
        Log.d(TAG, "page: 1")
        Log.d(TAG, "limitPerPage: $limitPerPage")
        Log.d(TAG, "sortOrder: ${stateFlow.value.sortOrder}")

        val currentState = stateFlow.value
        val requestSortOrder = currentState.sortOrder
        // Incrementing the counter invalidates any loadNextPage call or earlier load that is still
        // running for the main list.
        val requestId = ++pageRequestId
        // Resets paging to page 1 and clears both error fields before the request starts.
        stateFlow.value = currentState.copy(
                isLoading = true,
                error = null,
                isLoadingMore = false,
                loadMoreError = null,
                hasMoreEpisodes = true,
                currentPage = 1
            )

        viewModelScope.launch {
            // Only "latest" maps to newest first; any other sort order loads oldest first.
            val orderings = if (requestSortOrder == "latest") "LATEST" else "OLDEST"
            // Fetches the podcast and the first page of its episodes in a single repository call.
            val result = repository.getPodcastWithEpisodes(
                podcastUuid = podcastUuid,
                page = 1,
                limitPerPage = limitPerPage,
                sort = orderings
            )

            if (requestId == pageRequestId) {
                // Even when the id still matches, a result is dropped if sortOrder changed in the
                // state without a new load being started.
                if (requestSortOrder != stateFlow.value.sortOrder) {
                    Log.d(TAG, "排序已切换，忽略过期请求 (requestSort=$requestSortOrder, current=${stateFlow.value.sortOrder})")
                    return@launch
                }
                // The first page is full when more may follow, the same rule as loadNextPage.
                result.fold(
                    onSuccess = { data ->
                        val (podcast, episodes) = data
                        Log.d(TAG, "=== 播客详情加载成功 ===")
                        Log.d(TAG, "Podcast UUID: ${podcast.uuid}")
                        Log.d(TAG, "Podcast Title: ${podcast.name}")
                        Log.d(TAG, "Podcast Description: ${podcast.description}")
                        Log.d(TAG, "Episodes Count: ${episodes.size}")
                        episodes.forEachIndexed { index, episode ->
                            Log.d(TAG, "Episode $index: ${episode.name} (UUID: ${episode.uuid})")
                        }
                        Log.d(TAG, "=== 播客详情加载成功结束 ===")

                        // 按 uuid 去重
                        val regularEpisodes = episodes.distinctBy { it.uuid }
                        val hasMore = episodes.size >= limitPerPage

                        stateFlow.update { current ->
                            current.copy(
                                isLoading = false,
                                podcast = podcast,
                                episodes = regularEpisodes,
                                error = null,
                                isLoadingMore = false,
                                loadMoreError = null,
                                hasMoreEpisodes = hasMore
                            )
                        }
                        if (stateFlow.value.episodesTranslation.isTranslated) {
                            // Translations are fetched again only if the main list is in
                            // translated mode, so the newly loaded episodes also show translated
                            // text.
                            loadSectionItems(regularEpisodes, isHot = false)
                        }
                    },
                    onFailure = { error ->
                        Log.e(TAG, "=== 播客详情加载失败 ===")
                        Log.e(TAG, "Error message: ${error.message}", error)
                        Log.e(TAG, "=== 播客详情加载失败结束 ===")
                        stateFlow.update { current ->
                            current.copy(
                                isLoading = false,
                                error = error.message ?: "加载失败",
                                episodes = emptyList()
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * 加载下一页集数（滚动加载更多）
     * 新页数据追加到已有列表末尾
     */
    fun loadNextPage() {
        // The state is read once, and this snapshot is used both for the guard and for the page
        // number.
        val currentState = stateFlow.value
        
        // 防止重复加载：正在加载中或没有更多时直接返回
        if (currentState.isLoading || currentState.isLoadingMore || !currentState.hasMoreEpisodes ) {
            return
        }

        // The counter is read but not incremented, so a loadPodcastDetail call started during this
        // request invalidates the page.
        val requestId = pageRequestId
        val currentPage = currentState.currentPage
        val sortOrder = currentState.sortOrder

        // isLoadingMore is set before the coroutine starts, so a second call made right away
        // returns at the guard.
        stateFlow.value = currentState.copy(isLoadingMore = true, loadMoreError = null)

        viewModelScope.launch {
            val nextPage = currentPage + 1
            val orderings = if (sortOrder == "latest") "LATEST" else "OLDEST"
            Log.d(
                TAG,
                "加载下一页: page=$nextPage, currentPage=$currentPage, orderings=$orderings"
            )
            // Fetches only episodes; the podcast itself is not reloaded.
            val result = repository.getPodcastEpisodes(
                podcastUuid = podcastUuid,
                page = nextPage,
                limitPerPage = limitPerPage,
                sort = orderings
            )

            // 检查请求ID，避免处理过期的请求
            if (requestId == pageRequestId) {
                result.fold(
                    onSuccess = { data ->
                        Log.d(
                            TAG,
                            "=== 下一页加载成功 === page=$nextPage, newItems=${data.size}, "
                        )

                        // 按 uuid 去重，并与现有数据合并（累积数据）
                        val filteredEpisodes = data
                            .distinctBy { it.uuid }
                        val updatedEpisodesList = mutableListOf<PodcastEpisode>().apply {
                            // The new page is appended to the episodes in the state at result
                            // time. Duplicate uuids are removed only within the new page.
                            addAll(stateFlow.value.episodes)
                            addAll(filteredEpisodes)
                        }
                        val hasMore = data.size >= limitPerPage

                        Log.d(
                            TAG,
                            "加载完成: 当前page=$nextPage, 总数=${updatedEpisodesList.size}, 是否还有更多=$hasMore"
                        )

                        stateFlow.update { current ->
                            current.copy(
                                isLoadingMore = false,
                                episodes = updatedEpisodesList,
                                currentPage = nextPage,
                                hasMoreEpisodes = hasMore,
                                loadMoreError = null
                            )
                        }
                        if (stateFlow.value.episodesTranslation.isTranslated) {
                            // The whole combined list is translated again, and the result replaces
                            // the section's map.
                            loadSectionItems(updatedEpisodesList, isHot = false)
                        }
                    },
                    onFailure = { error ->
                        Log.e(TAG, "加载下一页失败: ${error.message}", error)
                        stateFlow.update { current ->
                            current.copy(
                                isLoadingMore = false,
                                loadMoreError = error.message ?: "加载失败"
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * Unlike loadPodcastDetail, which replaces a running request, this call is ignored while a
     * hot-list load is in progress.
     */
    fun refresh() {
        val currentState = stateFlow.value
        if (currentState.isLoadingHot) return
        // Incrementing the counter invalidates any hot page that loadNextSectionPage is still
        // fetching.
        val requestId = ++refreshRequestId

        stateFlow.value = currentState.copy(
                isLoadingHot = true,
                hotError = null,
                isLoadingMoreHot = false,
                hotLoadMoreError = null,
                hasMoreHotEpisodes = true,
                hotCurrentPage = 1
            )

        // The hot list comes from the hot-episodes endpoint, and it is not de-duplicated.
        viewModelScope.launch {
            // Requests page 1 of the hot list, using the same page size as the main list.
            val result = repository.getPodcastHotEpisodes(podcastUuid, 1, limitPerPage)

            // A result arriving after a newer refresh has started is ignored.
            if (requestId == refreshRequestId) {
                result.fold(
                    onSuccess = { data ->
                        val hotEpisodes = data.episodes
                        stateFlow.update { current ->
                            current.copy(
                                isLoadingHot = false,
                                hotError = null,
                                hotEpisodes = hotEpisodes,
                                hasMoreHotEpisodes = hotEpisodes.size >= limitPerPage,
                                hotCurrentPage = 1
                            )
                        }
                        if (stateFlow.value.hotEpisodesTranslation.isTranslated) {
                            // The hot list is translated again only when that section is in
                            // translated mode.
                            loadSectionItems(hotEpisodes, isHot = true)
                        }
                    },
                    onFailure = { error ->
                        stateFlow.update { current ->
                            current.copy(
                                isLoadingHot = false,
                                hotError = error.message ?: "加载失败",
                                hotEpisodes = emptyList()
                            )
                        }
                    }
                )
            }
        }
    }

    fun loadNextSectionPage() {
        val currentState = stateFlow.value
        // Returns while a hot page is already loading, or when the last hot page was shorter than
        // limitPerPage.
        if (currentState.isLoadingMoreHot || !currentState.hasMoreHotEpisodes) {
            return
        }

        // The counter is only read here, so a refresh started during this request discards the
        // page.
        val requestId = refreshRequestId
        val hotCurrentPage = currentState.hotCurrentPage
        stateFlow.value = currentState.copy(
                isLoadingMoreHot = true,
                hotLoadMoreError = null
            )

        viewModelScope.launch {
            val nextPage = hotCurrentPage + 1
            // The next page number is hotCurrentPage plus one, taken from the snapshot read before
            // launch.
            val result = repository.getPodcastHotEpisodes(podcastUuid, nextPage, limitPerPage)

            if (requestId == refreshRequestId) {
                result.fold(
                    onSuccess = { data ->
                        val newItems = data.episodes
                        val updated = mutableListOf<PodcastEpisode>().apply {
                            // The new page is appended to the hot list in the state at result
                            // time, without removing duplicates.
                            addAll(stateFlow.value.hotEpisodes)
                            addAll(newItems)
                        }
                        stateFlow.update { current ->
                            current.copy(
                                isLoadingMoreHot = false,
                                hotEpisodes = updated,
                                hasMoreHotEpisodes = newItems.size >= limitPerPage,
                                hotLoadMoreError = null,
                                hotCurrentPage = nextPage
                            )
                        }
                        if (stateFlow.value.hotEpisodesTranslation.isTranslated) {
                            // The whole combined hot list is translated again, and the result
                            // replaces the hot section's map.
                            loadSectionItems(updated, isHot = true)
                        }
                    },
                    onFailure = { error ->
                        stateFlow.update { current ->
                            current.copy(
                                isLoadingMoreHot = false,
                                hotLoadMoreError = error.message ?: "加载失败"
                            )
                        }
                    }
                )
            }
        }
    }

    companion object {
        private const val TAG = "PodcastDetailViewModel"
    }
}
