package app.ui.podcast

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.podcast.repository.PodcastRepository2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PodcastDetailViewModel2(private val podcastUuid: String) : ViewModel() {
    private val repository = PodcastRepository2()

    /**
     * Same value that reset() builds; change both together.
     */
    private val _uiState = MutableStateFlow(PodcastEpisodeSearchUiState(1, "", "", null, emptyList(), false, false, false))
    val uiState: StateFlow<PodcastEpisodeSearchUiState> = _uiState

    fun loadEpisodes(searchText: String) {
        // The results below copy this snapshot, not the current value, so each completion
        // overwrites any later change to the state.
        val state = _uiState.value.copy(1, searchText, searchText, null, emptyList(), true, false, true)
        _uiState.update { state }
        viewModelScope.launch {
            val result = repository.searchEpisodes(podcastUuid, searchText)
            if (result.isSuccess) {
                // getOrThrow cannot throw here because isSuccess was checked.
                _uiState.update { state.copy(isLoading = false, list = result.getOrThrow()) }
            } else {
                _uiState.update { state.copy(isLoading = false, searchFailed = true) }
            }
        }
    }

    fun reset() {
        _uiState.update { PodcastEpisodeSearchUiState(1, "", "", null, emptyList(), false, false, false) }
    }
}
