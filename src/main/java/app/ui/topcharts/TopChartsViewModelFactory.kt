package app.ui.topcharts

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.navigation.NavBackStackEntry
import app.podcast.repository.PodcastRepository2

/**
 * Builds TopChartsViewModel with the back stack entry's SavedStateHandle, which holds the route's
 * "type", "value" and "title" arguments.
 */
class TopChartsViewModelFactory(
    backStackEntry: NavBackStackEntry,
) : AbstractSavedStateViewModelFactory(backStackEntry, backStackEntry.arguments ?: Bundle()) {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
        require(modelClass.isAssignableFrom(TopChartsViewModel::class.java)) { "Unknown ViewModel class: ${modelClass.name}" }
        return TopChartsViewModel(handle, PodcastRepository2()) as T
    }
}
