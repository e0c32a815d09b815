package app.ui.podcast

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.podcast.repository.PodcastRepository2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PodcastEpisodeSearchViewModel(internal val podcastUuid: String) : ViewModel() {
    internal val repository = PodcastRepository2(0)

    /**
     * Same value that reset() builds; change both together.
     */
    val state = MutableStateFlow(PodcastEpisodeSearchUiState.create(1, "", "", null, emptyList(), false, false, false))
    val uiState: StateFlow<PodcastEpisodeSearchUiState> = state
    private var requestCount = 0

    /** Page 1 starts a new result list; a later page (load more) is appended to the current one. */
    fun loadEpisodes(searchText: String, page: Int = 1) {
        // The results below copy the current value, and a completion is dropped once a
        // later request has started.
        val request = ++requestCount
        val previous = if (page > 1) this.state.value.episodes else emptyList()
        val state = this.state.value.copy(searchText.takeIf { page == 1 } ?: this.state.value.searchText, searchText, page == 1, page > 1, true, page, null, previous)
        this.state.update { state }
        viewModelScope.launch {
            val result = repository.loadEpisodes(page, PAGE_SIZE, searchText, podcastUuid)
            if (request != requestCount) return@launch
            if (result.isSuccess) {
                // getOrThrow cannot throw here because isSuccess was checked.
                this@PodcastEpisodeSearchViewModel.state.update { it.copy(isLoading = false, isLoadingMore = false, episodes = previous + result.getOrThrow(), hasMoreEpisodes = result.getOrThrow().size >= PAGE_SIZE) }
            } else {
                // A failed later page keeps the list and the page number it had, and asks for no more.
                this@PodcastEpisodeSearchViewModel.state.update { it.copy(isLoading = false, isLoadingMore = false, hasMoreEpisodes = false, episodePage = if (page > 1) page - 1 else 1, error = result.exceptionOrNull()?.message ?: "搜索失败") }
            }
        }
    }

    fun reset() {
        state.update { PodcastEpisodeSearchUiState.create(1, "", "", null, emptyList(), false, false, false) }
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
