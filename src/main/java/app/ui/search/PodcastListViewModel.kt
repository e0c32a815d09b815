/*
 * Keeps a paged podcast feed for one query, which is read once from SavedStateHandle and then
 * fixed. loadPodcasts cancels running work, resets to page 1 and fetches in viewModelScope.
 * loadPodcastPage appends a later page when called. Observers read the read-only state view, and
 * paging stops once a page returns fewer than PAGE_SIZE items.
 */
package app.ui.search

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.podcast.repository.PodcastRepository2

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PodcastListViewModel(
    savedStateHandle: SavedStateHandle,
    internal val repository: PodcastRepository2,
) : ViewModel() {
    /**
     * A missing "query" entry becomes an empty string, so init skips loading, and whitespace
     * around a saved query is dropped.
     */
    internal val query = (savedStateHandle.get<String>("query")?.trim() ?: "")
    val mutableState = MutableStateFlow(
        PodcastListUiState(
            query = query,
            isLoading = false,
            isLoadingMore = false,
            hasMoreData = true,
            currentPage = 1,
            error = null,
            podcasts = emptyList(),
        )
    )

    /**
     * Same flow object as mutableState, exposed only with the read-only type, so observers see
     * every update.
     */
    val state: StateFlow<PodcastListUiState> = mutableState

    private var searchJob: Job? = null
    var loadJob: Job? = null

    init {
        if (query.isNotBlank()) {
            loadPodcasts()
        }
    }

    fun loadPodcasts() {
        // Cancels any fetch still in flight before the state is reset.
        searchJob?.cancel()
        loadJob?.cancel()
        // Clears the results and the paging fields before the request starts, so no stale items
        // stay on screen while page 1 loads.
        mutableState.update {
            it.copy(
                isLoading = true,
                isLoadingMore = false,
                hasMoreData = true,
                currentPage = 1,
                error = null,
                podcasts = emptyList(),
            )
        }
        searchJob = viewModelScope.launch {
            // Always page 1; a full page of 20 keeps hasMoreData true, while 13 results set it
            // false.
            repository.fetchPodcastFeed(query, 1, PAGE_SIZE)
                .onSuccess { podcasts ->
                    mutableState.update { it.copy(isLoading = false, podcasts = podcasts, error = null, hasMoreData = podcasts.size >= PAGE_SIZE) }
                }
                .onFailure { error ->
                    mutableState.update { it.copy(isLoading = false, error = error.message) }
                }
        }
    }

    /** Loads result page [page] and appends it (ActionReference's load-more); a short page ends paging. */
    suspend fun loadPodcastPage(page: Int) {
        // Runs in the caller's coroutine, not in searchJob, so loadPodcasts does not cancel it; on
        // failure the existing list and currentPage stay and only error changes.
        repository.fetchPodcastFeed(query, page, PAGE_SIZE)
            .onSuccess { podcasts ->
                mutableState.update {
                    it.copy(
                        isLoadingMore = false,
                        currentPage = page,
                        hasMoreData = podcasts.size >= PAGE_SIZE,
                        podcasts = (it.podcasts + podcasts).distinctBy { podcast -> podcast.uuid },
                    )
                }
            }
            .onFailure { error -> mutableState.update { it.copy(isLoadingMore = false, error = error.message) } }
    }

    companion object {
        /**
         * Used both as the requested page size and as the full-page threshold that keeps paging
         * going.
         */
        const val PAGE_SIZE = 20
    }
}
