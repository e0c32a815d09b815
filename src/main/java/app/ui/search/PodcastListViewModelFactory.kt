/*
 * Creates the podcast-list view model for a navigation destination. The back stack entry's
 * arguments become the default state of its SavedStateHandle.
 */
package app.ui.search

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.navigation.NavBackStackEntry
import app.podcast.repository.PodcastRepository2

/** Builds PodcastListViewModel with the back stack entry's SavedStateHandle, which holds the route's "query". */
class PodcastListViewModelFactory(
    backStackEntry: NavBackStackEntry,
) : AbstractSavedStateViewModelFactory(backStackEntry, backStackEntry.arguments ?: Bundle()) {
    /**
     * Returns a PodcastListViewModel with a new PodcastRepository2 whatever modelClass is
     * requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        PodcastListViewModel(handle, PodcastRepository2()) as T
}
