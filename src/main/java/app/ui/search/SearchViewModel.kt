/*
 * Drives a search screen. onTextChanged only records typing. search commits the trimmed text and
 * fetches podcasts together with the first episode page in one repository call, and getData
 * appends later episode pages. A blank query cancels both jobs and replaces the whole state with
 * an empty one. At construction the saved "query" is searched at once if it is not blank.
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

internal class SearchViewModel(
    savedStateHandle: SavedStateHandle,
    private val repository: PodcastRepository2,
) : ViewModel() {
    val mutableState: MutableStateFlow<SearchUiState>

    val state: StateFlow<SearchUiState>

    private var searchJob: Job? = null
    var episodeJob: Job? = null

    init {
        val initialQuery = (savedStateHandle.get<String>("query")?.trim() ?: "")
        // mutableState must be assigned before search runs below, because search reads and updates
        // it.
        mutableState = MutableStateFlow(
            SearchUiState(
                initialQuery = initialQuery,
                currentText = initialQuery,
                isLoading = false,
                isLoadingMore = false,
                hasMoreEpisodes = false,
                episodePage = 1,
                error = null,
                podcasts = emptyList(),
                episodes = emptyList(),
            )
        )
        state = mutableState
        if (initialQuery.isNotBlank()) {
            search(initialQuery)
        }
    }

    /** Searches the text now in the field (the keyboard's search action). */
    fun performTopicSearch() {
        search(mutableState.value.currentText)
    }

    /** The clear button: an empty search, which stops running jobs and resets the whole state. */
    fun clearTopicSearch() {
        search("")
    }

    /**
     * Loads episode page [page] of [query] and appends it (ActionReference's load-more); a short
     * page ends paging.
     */
    suspend fun getData(query: String, page: Int) {
        // The page number goes where search passes its first 1; the podcast half of the result is
        // ignored and only episodes are appended.
        repository.search(query, 1, page, 10, EPISODE_PAGE_SIZE).fold(
            onSuccess = { (_, episodes) ->
                mutableState.update {
                    it.copy(
                        isLoadingMore = false,
                        episodePage = page,
                        hasMoreEpisodes = episodes.size >= EPISODE_PAGE_SIZE,
                        episodes = (it.episodes + episodes).distinctBy { episode -> episode.uuid },
                    )
                }
            },
            onFailure = { error -> mutableState.update { it.copy(isLoadingMore = false, error = error.message) } },
        )
    }

    /**
     * Only stores the text; nothing is fetched until search or performTopicSearch runs.
     */
    fun onTextChanged(text: String) {
        mutableState.update { it.copy(currentText = text) }
    }

    fun search(query: String) {
        val trimmedQuery = query.trim()
        // Whitespace-only input counts as empty, because "   " trims to "".
        if (trimmedQuery.isEmpty()) {
            searchJob?.cancel()
            episodeJob?.cancel()
            searchJob = null
            episodeJob = null
            mutableState.update {
                // Builds a fresh state rather than a copy, so every field resets, including
                // currentText and initialQuery.
                SearchUiState(
                    initialQuery = "",
                    currentText = "",
                    isLoading = false,
                    isLoadingMore = false,
                    hasMoreEpisodes = false,
                    episodePage = 1,
                    error = null,
                    podcasts = emptyList(),
                    episodes = emptyList(),
                )
            }
            return
        }

        // Skip when the same query is already loading
        val currentState = mutableState.value
        // Ignores a repeat of the query that is loading; a different query falls through, then
        // cancels and restarts, and the same query runs again once loading has finished.
        if (currentState.isLoading && currentState.initialQuery == trimmedQuery) {
            return
        }

        searchJob?.cancel()
        episodeJob?.cancel()
        // podcasts and episodes are not cleared here, so earlier results stay in state until the
        // new ones replace them.
        mutableState.update {
            it.copy(
                initialQuery = trimmedQuery,
                currentText = trimmedQuery,
                isLoading = true,
                isLoadingMore = false,
                hasMoreEpisodes = true,
                episodePage = 1,
                error = null,
            )
        }

        // Stored so that the next search or clear can cancel this request.
        searchJob = viewModelScope.launch {
            val searchResult = repository.search(trimmedQuery, 1, 1, 10, EPISODE_PAGE_SIZE)
            searchResult.fold(
                onSuccess = { (podcasts, episodes) ->
                    mutableState.update {
                        it.copy(
                            isLoading = false,
                            error = null,
                            podcasts = podcasts,
                            episodes = episodes,
                            hasMoreEpisodes = episodes.size >= EPISODE_PAGE_SIZE,
                        )
                    }
                },
                onFailure = { error ->
                    mutableState.update { it.copy(isLoading = false, error = error.message) }
                },
            )
        }
    }

    companion object {
        /**
         * Serves both as the episode page size sent to the repository and as the full-page
         * threshold.
         */
        const val EPISODE_PAGE_SIZE = 20
    }
}
