/*
 * Holds the immutable state of the follow screen; updates are made by copy, and the defaults
 * describe a signed-out user with nothing loaded.
 */
package app.ui.follow

import com.alderel.AIPodcast.data.models.PodcastFollow
import com.alderel.AIPodcast.data.models.TopEpisode

/**
 * The last four fields track recent-episode title translation: translated titles keyed by string,
 * whether translation is on, whether it is running, and its error.
 */
data class FollowUiState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val followedPodcasts: List<PodcastFollow> = emptyList(),
    val recentEpisodes: List<TopEpisode> = emptyList(),
    val isSignedIn: Boolean = false,
    val userId: String? = null,
    val hasCompletedInitialLoad: Boolean = false,
    val isActionInProgress: Boolean = false,
    val translatedRecentEpisodeTitles: Map<String, String> = emptyMap(),
    val isRecentEpisodeTitleTranslated: Boolean = false,
    val isRecentEpisodeTitleTranslating: Boolean = false,
    val recentEpisodeTitleError: String? = null
)
