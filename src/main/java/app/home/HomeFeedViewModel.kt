/*
 * Keeps every home tab's episode list in one StateFlow of HomeUiState, filling each tab's
 * HomeTabEpisodesState with pages fetched from PodcastRepository. refresh bumps a per-tab token
 * and launches loadPage. loadPage marks the tab loading, fetches, then writes the outcome only if
 * that token is still current, so replies from superseded requests are dropped. For RECOMMENDED, a
 * cached first page from HomeFeedCacheService fills an empty tab before the network answers, and
 * each successful RECOMMENDED first page is written back to that cache. A spotlight request
 * searches a tab's loaded items for a free-tagged episode, asking for more pages through
 * TabClickAction until one turns up or the tab runs out.
 */
package app.home

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.AppStores
import app.login.TabClickAction
import app.playback2.SubscriptionRepository
import app.podcast.repository.PodcastRepository
import com.alderel.AIPodcast.data.models.EpisodesPagePayload
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class HomeFeedViewModel : ViewModel() {
    private val repository = PodcastRepository()
    private val cacheDurationMillis: Long = 60 * 60 * 1000
    private val retryDelayMillis = 1500L
    /**
     * Starts with an entry for every HomeTab, so lookups normally hit; the `?:
     * HomeTabEpisodesState()` fallbacks only cover a missing key.
     */
    private val _tabStates = MutableStateFlow(
        HomeUiState(HomeTab.entries.associateWith { HomeTabEpisodesState() })
    )
    val tabStates: StateFlow<HomeUiState> get() = _tabStates
    /**
     * Started eagerly in viewModelScope with the current map as its seed, so its value follows
     * _tabStates from construction on, even with no collector.
     */
    val tabStatesAlias: StateFlow<Map<HomeTab, HomeTabEpisodesState>> =
        _tabStates.map { it.tabStates }.stateIn(viewModelScope, SharingStarted.Eagerly, _tabStates.value.tabStates)

    /** uuid of the free episode the home list scrolls to and pulses; see [requestFreeContentSpotlight]. */
    private val _spotlightEpisodeId = MutableStateFlow<String?>(null)
    val spotlightEpisodeId: StateFlow<String?> get() = _spotlightEpisodeId
    /**
     * The tab still being searched for a free episode; loadPage re-runs the search after each
     * successful load of this tab, and findSpotlight clears it once a match is found or no pages
     * remain.
     */
    private var pendingSpotlightTab: HomeTab? = null

    /**
     * Per-tab request counter; every refresh increments it, and loadPage's final update compares
     * against it so only the newest request per tab can write results.
     */
    val refreshTokens = HomeTab.entries.associateWith { 0L }.toMutableMap()
    private var lastRefreshMillis = 0L

    private var _lastFetchMillis = 0L

    init {
        // 初始化时加载热门节目
        ensureLoaded(HomeTab.RECOMMENDED)
    }
    /**
     * Loads only a tab with no items and no load in flight, so repeated calls from swipes or
     * prefetch don't restart a fetch; CURATED_LIBRARY has no request and is skipped.
     */
    fun ensureLoaded(tab: HomeTab) {
        if (tab == HomeTab.CURATED_LIBRARY) return
        val state = _tabStates.value.tabStates[tab] ?: HomeTabEpisodesState()
        if (state.items.isEmpty() && !state.isLoading) {
            refresh(tab)
        }
    }

    fun refresh(tab: HomeTab) {
        if (tab == HomeTab.CURATED_LIBRARY) return
        // Example: if the tab's token is 2, this request takes 3; a loadPage still running with
        // token 2 later finds 3 and leaves the state as it is.
        val token = (refreshTokens[tab] ?: 0L) + 1L
        refreshTokens[tab] = token
        if (tab == HomeTab.RECOMMENDED) {
            lastRefreshMillis = System.currentTimeMillis()

            val cached = app.home.cache.HomeFeedCacheService.getCachedFirstPage()
            val currentItems = (_tabStates.value.tabStates[tab] ?: HomeTabEpisodesState()).items
            Log.d("HomeFeed", "refresh(RECOMMENDED): token=$token, hasCache=${cached!=null}, currentItems=${currentItems.size}")
            // The cache is applied only to an empty tab, so a manual refresh with items already
            // shown doesn't swap them for an older cached page.
            if (cached != null && currentItems.isEmpty()) {
                val (cachedPayload, cachedUpdatedAt) = cached
                _tabStates.update { current ->
                    if ((refreshTokens[tab] ?: 0L) != token) return@update current
                    val existing = current.tabStates[tab] ?: HomeTabEpisodesState()
                    val updated = buildTabState(
                        tab = tab,
                        payload = cachedPayload,
                        state = existing,
                        page = 1,
                        reset = true
                    ).copy(lastUpdatedAtMillis = cachedUpdatedAt)
                    val merged = current.tabStates.toMutableMap()
                    merged[tab] = updated
                    HomeUiState(merged)
                }
            }
        }
        // Runs even after the cache was applied; the reset branch in loadPage keeps those cached
        // items visible while loading.
        viewModelScope.launch {
            loadPage(
                tab = tab,
                page = 1,
                reset = true,
                requestToken = token
            )
        }
    }

    suspend fun loadPage(
        tab: HomeTab,
        page: Int,
        reset: Boolean,
        requestToken: Long
    ) {
        if (tab == HomeTab.RECOMMENDED && page == 1 && reset) {
            Log.d("HomeFeed", "loadPage(RECOMMENDED): start page=$page reset=$reset token=$requestToken")
        }
        _tabStates.update { current ->
            val state = current.tabStates[tab] ?: HomeTabEpisodesState()
            val updated = if (reset) {
                // On reset, items, currentPage and hasMore already present are kept so the list
                // doesn't blank during a reload; an empty tab starts again at page 1 with nothing
                // more.
                val hasCache = state.items.isNotEmpty()
                state.copy(
                    items = if (hasCache) state.items else emptyList(),
                    isLoading = true,
                    isLoadingMore = false,
                    error = null,
                    loadMoreError = null,
                    currentPage = if (hasCache) state.currentPage else 1,
                    hasMore = if (hasCache) state.hasMore else false
                )
            } else {
                // Appending keeps the current items and only flags the extra page as loading.
                state.copy(isLoadingMore = true, loadMoreError = null)
            }
            val merged = current.tabStates.toMutableMap()
            merged[tab] = updated
            HomeUiState(merged)
        }

        val result = when (tab) {
            HomeTab.RECOMMENDED -> {
                repository.fetchRecommended(page, tab.pageSize())
            }
            else -> {
                // Each remaining tab maps to a country or genre request; tabs with no request map
                // to null.
                val payload = when (tab) {
                    HomeTab.SEA_REGION -> Country(isoCode = "CHINA")
                    HomeTab.AI_NEWS -> Genre(genre = "PODCASTSERIES_TECHNOLOGY", filterByCountry = "UNITED_STATES_OF_AMERICA")
                    HomeTab.INSIGHTFUL_GAMES -> Genre(genre = "PODCASTSERIES_NEWS", filterByCountry = "CHINA")
                    HomeTab.CURATED_LIBRARY -> null
                    HomeTab.RECOMMENDED -> null
                }

                when (payload) {
                    is Country -> repository.fetchByCountry(
                        countryCode = payload.isoCode,
                        page = page,
                        limitPerPage = tab.pageSize()
                    )

                    is Genre -> repository.fetchByGenre(
                        page = page,
                        limitPerPage = tab.pageSize(),
                        genre = payload.genre,
                        filterByCountry = payload.filterByCountry
                    )

                    // A tab with no request yields a failure, which then runs through the same
                    // onFailure handling as a network error.
                    null -> Result.failure(IllegalStateException("Tab ${tab.name} has no request"))
                }
            }
        }

        // 为 RECOMMENDED 首屏成功结果写入缓存
        if (tab == HomeTab.RECOMMENDED && page == 1) {
            val payload = result.getOrNull()
            if (payload != null) {
                // This write happens before the token check, so a successful first page is cached
                // even if a newer refresh has since superseded its request.
                val prefs = app.home.cache.HomeFeedCacheService.prefs
                if (prefs == null) {
                    Log.w("HomeFeedCacheService", "未初始化，无法保存缓存")
                } else {
                    // Serialization or storage errors are caught and logged, so the state update
                    // below still runs.
                    try {
                        val json = app.home.cache.HomeFeedCacheService.adapter.toJson(app.home.cache.CachedFirstPage(payload))
                        prefs.edit().putString("home_feed_first_page_v1", json).apply()
                        Log.d("HomeFeedCacheService", "缓存保存成功")
                    } catch (e: Exception) {
                        Log.e("HomeFeedCacheService", "保存缓存失败", e)
                    }
                }
            }
        }
        val successTimestamp = System.currentTimeMillis()

        _tabStates.update { current ->
            if ((refreshTokens[tab] ?: 0L) != requestToken) return@update current
            val state = current.tabStates[tab] ?: HomeTabEpisodesState()
            val updated = result.fold(
                onSuccess = { payload ->
                    buildTabState(tab, payload, state, page, reset)
                },
                onFailure = { throwable ->
                    val message = throwable.message ?: "加载失败"
                    if (reset) {
                        // A failed reload over existing items drops the loading flags but sets no
                        // error, so the cached or earlier list stays on screen without an error
                        // message.
                        if (state.items.isNotEmpty()) {
                            state.copy(isLoading = false, isLoadingMore = false)
                        } else {
                            state.copy(
                                isLoading = false,
                                isLoadingMore = false,
                                error = message
                            )
                        }
                    } else {
                        // A failed extra page keeps the loaded items and reports through
                        // loadMoreError, separate from the full-screen error.
                        state.copy(isLoading = false, isLoadingMore = false, loadMoreError = message)
                    }
                }
            )
            // Only a successful reset of the first RECOMMENDED page stamps lastUpdatedAtMillis
            // with the time the reply arrived.
            val updatedWithTimestamp = if (tab == HomeTab.RECOMMENDED && reset && page == 1 && result.isSuccess) {
                Log.d("HomeFeed", "loadPage(RECOMMENDED): success page=$page reset=$reset -> lastUpdatedAtMillis=$successTimestamp")
                updated.copy(lastUpdatedAtMillis = successTimestamp)
            } else {
                updated
            }
            val merged = current.tabStates.toMutableMap()
            merged[tab] = updatedWithTimestamp
            HomeUiState(merged)
        }
        // Resumes a spotlight search that was waiting on this tab's data.
        if (pendingSpotlightTab == tab && result.isSuccess) {
            findSpotlight(tab)
        }
    }

    /**
     * Prefetches the tabs either side of [currentTab] (in [HomeTab.entries] order), so a swipe
     * finds them loaded.
     */
    fun prefetchNeighborTabs(currentTab: HomeTab) {
        // getOrNull covers the ends of the list: the first tab has no left neighbour and the last
        // has no right one.
        val index = HomeTab.entries.indexOf(currentTab)
        HomeTab.entries.getOrNull(index - 1)?.let { ensureLoaded(it) }
        HomeTab.entries.getOrNull(index + 1)?.let { ensureLoaded(it) }
    }

    /**
     * A new spotlight request (a fresh token from the "free content" entry) looks for the first
     * episode tagged 首页免费 in [targetTab]; while none is loaded and more pages exist, the next
     * page is requested and the search repeats when it arrives.
     */
    fun requestFreeContentSpotlight(targetTab: HomeTab, request: String) {
        if (request.isBlank()) return
        _spotlightEpisodeId.value = null
        pendingSpotlightTab = targetTab
        ensureLoaded(targetTab)
        // Searches right away in case items are already loaded; if ensureLoaded started a fetch
        // instead, loadPage repeats the search when it succeeds.
        findSpotlight(targetTab)
    }

    private fun findSpotlight(tab: HomeTab) {
        val state = _tabStates.value.tabStates[tab] ?: HomeTabEpisodesState()
        // Null tags count as no match because `== true` rejects null.
        val free = state.items.firstOrNull { it.tags?.contains("首页免费") == true }
        if (free != null) {
            pendingSpotlightTab = null
            _spotlightEpisodeId.value = free.uuid
        } else if (state.items.isNotEmpty()) {
            if (state.hasMore) TabClickAction(this, tab, 1).invoke() else pendingSpotlightTab = null
        }
    }

    /**
     * Called once the spotlighted row at [visibleIndex] is on screen: when it sits among the last
     * three of [itemCount] rows, the next page is requested so the list continues below it.
     */
    fun requestSpotlightLoadMore(tab: HomeTab, visibleIndex: Int, itemCount: Int) {
        // Example: with itemCount 24, visible indexes 21 to 23 trigger the request, and index 20
        // does not.
        if (visibleIndex >= itemCount - 3) {
            TabClickAction(this, tab, 1).invoke()
        }
    }

    /** Re-reads the signed-in user's subscription, which decides whether the free badges glow. */
    fun refreshAdsVisibility() {
        // With no signed-in user there is nothing to fetch.
        val userId = AppStores.userId.value ?: return
        viewModelScope.launch {
            SubscriptionRepository.fetchSubscription(userId)
        }
    }

    private fun buildTabState(
        tab: HomeTab,
        payload: EpisodesPagePayload,
        state: HomeTabEpisodesState,
        page: Int,
        reset: Boolean
    ): HomeTabEpisodesState {
        // distinctBy keeps the first occurrence, so when appending, items already in the list win
        // over repeats in the new page.
        val incomingEpisodes = payload.episodes.distinctBy { it.uuid }
        val combined = if (reset) incomingEpisodes else (state.items + incomingEpisodes).distinctBy { it.uuid }
        // Hard cap on list length: 24 for RECOMMENDED and 60 for every other tab.
        val limit = when (tab) {
            HomeTab.RECOMMENDED -> 24
            else -> 60
        }
        val limited = combined.take(limit)
        val paginationRestriction = payload.pagination
        val apiHasMore = paginationRestriction?.hasMore
        val total = paginationRestriction?.total ?: paginationRestriction?.maxTotal
        val perPage = paginationRestriction?.limitPerPage ?: tab.pageSize()
        val returned = paginationRestriction?.returned ?: payload.episodes.size
        // An explicit hasMore from the API wins. Otherwise a known total decides, and without one
        // a full page implies more. Example: returned 10 with perPage 20 gives false.
        val hasMoreByCount = total?.let { limited.size < it } ?: (returned >= perPage)
        val baseHasMore = apiHasMore ?: hasMoreByCount
        // Reaching the cap ends paging: a RECOMMENDED list of 24 items gets false even when the
        // total is 100.
        val finalHasMore = baseHasMore && limited.size < limit
        // The server's page number is preferred over the requested one when pagination is present.
        val effectivePage = paginationRestriction?.page ?: page
        return state.copy(
            items = limited,
            isLoading = false,
            isLoadingMore = false,
            error = null,
            loadMoreError = null,
            currentPage = effectivePage,
            hasMore = finalHasMore
        )
    }

}
