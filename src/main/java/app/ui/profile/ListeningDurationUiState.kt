/*
 * Immutable state for the listening-duration screen: period starts at "30d", overview stays null
 * and podcasts empty until filled, and the error and selected date are null when absent.
 */
package app.ui.profile

import com.alderel.AIPodcast.data.models.ListeningDurationOverview
import com.alderel.AIPodcast.data.models.ListeningDurationPodcast

data class ListeningDurationUiState(
    val period: String = "30d",
    val overview: ListeningDurationOverview? = null,
    val podcasts: List<ListeningDurationPodcast> = emptyList(),
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val errorMessage: String? = null,
    val selectedDate: String? = null
) {
    /**
     * Labels the output "UiState" instead of the class name, with the fields in declaration order.
     */
    override fun toString(): String =
        "UiState(period=$period, overview=$overview, podcasts=$podcasts, isLoading=$isLoading, " +
            "isRefreshing=$isRefreshing, errorMessage=$errorMessage, selectedDate=$selectedDate)"
}
