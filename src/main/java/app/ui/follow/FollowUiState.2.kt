/*
 * Immutable snapshot of the follow screen. It holds followed podcasts, recent episodes, sign-in
 * status and loading flags, plus the translation state for recent episode titles, whose translated
 * titles are keyed by episode uuid.
 */
package app.ui.follow

import com.alderel.AIPodcast.data.models.TopEpisode
import com.alderel.AIPodcast.data.models.TopPodcast

data class FollowUiState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val followedPodcasts: List<TopPodcast> = emptyList(),
    val recentEpisodes: List<TopEpisode> = emptyList(),
    val isSignedIn: Boolean = false,
    val userId: String? = null,
    val hasCompletedInitialLoad: Boolean = false,
    val isActionInProgress: Boolean = false,
    val translatedRecentEpisodeTitles: Map<String, String?> = emptyMap(),
    val isRecentEpisodeTitleTranslated: Boolean = false,
    val isRecentEpisodeTitleTranslating: Boolean = false,
    val recentEpisodeTitleError: String? = null
)
