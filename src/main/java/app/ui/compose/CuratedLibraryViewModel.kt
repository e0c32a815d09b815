/*
 * Keeps the curated library screen's state in one flow and loads it from the repository page by
 * page. Construction reads the saved sort, seeds a loading state and starts the first load.
 * refresh and setSort restart from page 1, and loadMore appends the next page. Each request
 * carries the counter value current when it started. Its result is written only if the counter is
 * unchanged when it returns, so a newer reset overrides older requests.
 */
package app.ui.compose

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.podcast.repository.PodcastRepository4
import app.settings.AppSettings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CuratedLibraryViewModel : ViewModel() {
    private val repository = PodcastRepository4()
    /**
     * Items asked for per page; hasMore is judged from the server total, not from a short page.
     */
    private val pageSize = 15
    /**
     * Bumped by each reset (refresh, setSort) and compared by fetchPage when results arrive;
     * loadMore reuses it without bumping, so a later reset also discards a pending next page.
     */
    var requestCounter: Long = 0L
    private val _uiState: MutableStateFlow<CuratedLibraryUiState>

    val uiState: StateFlow<CuratedLibraryUiState>

    init {
        // A missing or unknown saved value falls back to POPULAR, because the loop below matches
        // each option's value string rather than its enum name.
        val savedSort: String = AppSettings.preferences?.getString("curated_library_sort", "POPULAR") ?: "POPULAR"
        var bestMatch: SortOption? = null
        for (sort in SortOption.values()) {
            if (sort.value == savedSort) {
                bestMatch = sort
                break
            }
        }
        val initialSort: SortOption = bestMatch ?: SortOption.POPULAR
        _uiState = MutableStateFlow(
            CuratedLibraryUiState(
                isLoading = true,
                isLoadingMore = false,
                error = null,
                items = emptyList(),
                tagOrder = emptyList(),
                tagCounts = emptyMap(),
                selectedTag = null,
                selectedSort = initialSort,
                currentPage = 1,
                hasMore = false
            )
        )
        uiState = _uiState
        refresh()
    }

    fun loadMore() {
        val flow = _uiState
        val state = flow.value
        // Skipped while a reset or another page load is running, or once every item is loaded.
        if (state.isLoading || state.isLoadingMore || !state.hasMore) {
            return
        }
        fetchPage(
            page = state.currentPage + 1,
            tag = state.selectedTag,
            sort = state.selectedSort,
            reset = false,
            requestId = requestCounter
        )
    }

    fun fetchPage(
        page: Int,
        tag: String?,
        sort: SortOption,
        reset: Boolean,
        requestId: Long
    ) {
        viewModelScope.launch {
            // A reset clears the items and shows the full loader; tagOrder and tagCounts stay
            // until the new response replaces them.
            if (reset) {
                _uiState.update {
                    it.copy(
                        isLoading = true,
                        isLoadingMore = false,
                        error = null,
                        items = emptyList(),
                        selectedTag = tag,
                        selectedSort = sort,
                        currentPage = 1,
                        hasMore = false
                    )
                }
            } else {
                _uiState.update { it.copy(isLoadingMore = true, error = null) }
            }
            // Suspends until the repository returns a Result; the staleness check below runs
            // inside update, so it reads requestCounter at write time.
            val result = repository.fetchCuratedLibrary(page, pageSize, tag, sort.value)
            _uiState.update { current ->
                // Results of superseded requests are ignored
                if (requestId != requestCounter) {
                    // Stale response: the state is left untouched, including the loading flags set
                    // by the request that replaced it.
                    current
                } else {
                    result.fold(
                        onSuccess = { response ->
                            val fetched = response.data.distinctBy { it.uuid }
                            val merged = if (reset) {
                                // Duplicates by uuid are dropped within a page and again across
                                // pages. Example: 15 held, total 40, the next page adds 15, giving
                                // 30 items and hasMore true. Without pagination the total equals
                                // the merged size, so hasMore ends false.
                                fetched
                            } else {
                                (current.items + fetched).distinctBy { it.uuid }
                            }
                            val total = response.pagination?.total ?: merged.size
                            current.copy(
                                isLoading = false,
                                isLoadingMore = false,
                                error = null,
                                items = merged,
                                tagOrder = response.tagOrder,
                                tagCounts = response.tagCounts,
                                selectedTag = tag,
                                selectedSort = sort,
                                currentPage = page,
                                hasMore = merged.size < total
                            )
                        },
                        onFailure = { error ->
                            current.copy(
                                isLoading = false,
                                isLoadingMore = false,
                                error = error.message ?: "加载失败"
                            )
                        }
                    )
                }
            }
        }
    }

    fun refresh() {
        requestCounter++
        fetchPage(
            page = 1,
            tag = _uiState.value.selectedTag,
            sort = _uiState.value.selectedSort,
            reset = true,
            requestId = requestCounter
        )
    }

    fun setSort(sort: SortOption) {
        val flow = _uiState
        // Picking the current sort again does nothing: no write, no reload.
        if (flow.value.selectedSort == sort) {
            return
        }
        val sortValue = sort.value
        // Saved before loading, so the choice persists even if the fetch fails; any null along the
        // way skips the write without error.
        val preferences: android.content.SharedPreferences? = AppSettings.preferences
        if (preferences != null) {
            val editor = preferences.edit()
            if (editor != null) {
                val updatedEditor = editor.putString("curated_library_sort", sortValue)
                if (updatedEditor != null) {
                    updatedEditor.apply()
                }
            }
        }
        // Bumping first makes any in-flight page or refresh stale; the tag is kept and only the
        // sort changes.
        requestCounter++
        fetchPage(
            page = 1,
            tag = flow.value.selectedTag,
            sort = sort,
            reset = true,
            requestId = requestCounter
        )
    }
}
