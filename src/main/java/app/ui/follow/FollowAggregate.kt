/*
 * Holds one immutable snapshot of follows, recent episodes, and loading and error state.
 */
package app.ui.follow

data class FollowAggregate<Follow, Episode>(
    val follows: List<Follow>,
    val recentEpisodes: List<Episode>,
    val isLoading: Boolean,
    val errorMessage: String?,
    val isActionInProgress: Boolean,
    val lastRefreshCompletedUserId: String?,
)
