/*
 * Builds the search view model with a fixed podcastUuid, rejecting any other requested class.
 */
package app.ui.podcast

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

// ViewModelFactory to pass the podcastUuid to the ViewModel
class PodcastDetailViewModelFactory2(private val podcastUuid: String) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes when the requested class is PodcastEpisodeSearchViewModel or a supertype, so the
        // cast below holds.
        if (modelClass.isAssignableFrom(PodcastEpisodeSearchViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return PodcastEpisodeSearchViewModel(podcastUuid) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
