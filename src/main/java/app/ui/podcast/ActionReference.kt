/*
 * Runs one of several view model actions picked by actionIndex, so a single callable type can be
 * handed to UI code as a retry, refresh or load-more handler. Indexes 0–3 drive
 * PodcastDetailViewModel, 4–5 PodcastEpisodeSearchViewModel, 6–7 ListeningOverviewViewModel, 8–9
 * PodcastListViewModel, and 10 and every other value SearchViewModel. The receiver must have the
 * type that its index expects, or the cast throws ClassCastException. The load-more branches 5, 9
 * and the default share one pattern: read the state, return if a load is running or no pages
 * remain, set isLoadingMore at once, then launch the next page in viewModelScope.
 */
package app.ui.podcast

import androidx.lifecycle.viewModelScope
import app.ui.profile.ListeningOverviewViewModel
import app.ui.profile.loadOverviewSuspend
import app.ui.search.PodcastListViewModel
import app.ui.search.SearchViewModel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Bound view model action; actionIndex selects the receiver type and the action to run.
class ActionReference(
    val receiver: Any,
    val actionIndex: Int,
) : () -> Unit {

    override fun invoke() {
        when (actionIndex) {
            0 -> (receiver as PodcastDetailViewModel).loadNextSectionPage()
            1 -> (receiver as PodcastDetailViewModel).loadPodcastDetail()
            2 -> (receiver as PodcastDetailViewModel).loadNextPage()
            3 -> (receiver as PodcastDetailViewModel).refresh()
            4 -> {
                val vm = receiver as PodcastEpisodeSearchViewModel
                val current = vm.state.value
                // The last submitted query is preferred and the typed text is the fallback; for
                // example, usedQuery "" and searchText " jazz " reload "jazz", while an all-blank
                // result does nothing.
                val query = (current.usedQuery.ifBlank { current.searchText }).trim()
                if (query.isNotBlank()) vm.loadEpisodes(query)
            }

            5 -> {
                val vm = receiver as PodcastEpisodeSearchViewModel
                val cur = vm.state.value
                val query = cur.usedQuery.trim()
                // All four checks must pass, so a repeated load-more during a running load, or
                // after the last page, is ignored.
                if (query.isNotBlank() && !cur.isLoading && !cur.isLoadingMore && cur.hasMoreEpisodes) {
                    val nextPage = cur.episodePage + 1
                    // The flag is set before the coroutine starts, so a second call arriving right
                    // away fails the guard above; for example, episodePage 2 requests page 3 only
                    // once.
                    vm.state.update { it.copy(isLoadingMore = true) }
                    vm.viewModelScope.launch { vm.loadEpisodes(query, nextPage) }
                }
            }

            6, 7 -> {
                val vm = receiver as ListeningOverviewViewModel
                // A running load makes this a no-op instead of starting a second overview load.
                if (vm.uiState.value.isLoading) {
                    return@invoke
                }
                // If either field is null nothing reloads; only endTimestamp is passed on.
                val startTimestamp = vm.currentUserFlag ?: return@invoke
                val endTimestamp = vm.currentQuery ?: return@invoke
                vm.viewModelScope.launch {
                    // currentQuery holds the user whose overview is shown; the reload is forced.
                    loadOverviewSuspend(vm, endTimestamp, true)
                }
            }

            8 -> (receiver as PodcastListViewModel).loadPodcasts()
            9 -> {
                val vm = receiver as PodcastListViewModel
                val current = vm.mutableState.value
                // No more data, an initial load or a page load in progress each stop the request.
                if (!current.hasMoreData || current.isLoading || current.isLoadingMore) {
                    return@invoke
                }
                vm.mutableState.update {
                    it.copy(isLoadingMore = true)
                }
                // Only the newest page request stays referenced in loadJob, because the previous
                // one is cancelled first.
                vm.loadJob?.cancel()
                vm.loadJob = vm.viewModelScope.launch {
                    // current is the snapshot read before the flag was set, so currentPage 1 loads
                    // page 2.
                    vm.loadPodcastPage(page = current.currentPage + 1)
                }
            }

            10 -> {
                val vm = receiver as SearchViewModel
                // initialQuery wins over the typed text; unlike the default branch, the query is
                // not trimmed and is searched even when blank.
                val query = vm.mutableState.value.let { it.initialQuery.ifBlank { it.currentText } }
                vm.search(query)
            }

            else -> {
                // Reached for 11 and for any index not listed above, including negative ones.
                val vm = receiver as SearchViewModel
                val state = vm.mutableState.value
                // Same query choice as index 10 but trimmed, so a whitespace-only query returns
                // early below.
                val query = state.initialQuery.ifBlank { state.currentText }.trim()
                if (query.isEmpty() || !state.hasMoreEpisodes || state.isLoading || state.isLoadingMore) {
                    return@invoke
                }
                vm.mutableState.update { it.copy(isLoadingMore = true) }
                vm.episodeJob?.cancel()
                vm.episodeJob = vm.viewModelScope.launch {
                    vm.getData(query = query, page = state.episodePage + 1)
                }
            }
        }
    }
}
