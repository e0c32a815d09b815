/*
 * Merges a FollowAggregate snapshot and a UserSession into the next FollowUiState. It starts from
 * the view model's current state, so fields not set here, such as the translation ones, carry over
 * unchanged.
 */
package app.ui.follow

import com.alderel.AIPodcast.data.models.PodcastFollow
import com.alderel.AIPodcast.data.models.TopEpisode

    private class CombineStateLambda(
        private val viewModel: FollowViewModel
    ) : suspend (FollowAggregate<PodcastFollow, TopEpisode>, UserSession) -> FollowUiState {
        override suspend operator fun invoke(snapshot: FollowAggregate<PodcastFollow, TopEpisode>, session: UserSession): FollowUiState {
            val current = viewModel.uiState.value
            val hasSnapshotData = snapshot.follows.isNotEmpty() || snapshot.recentEpisodes.isNotEmpty()
            // True only for a signed-in user when a refresh finished for that same user id, data
            // exists, or the current state already finished loading for the same user; e.g. with
            // an empty snapshot and current user "u1" already done, session "u1" gives true and
            // session "u2" gives false.
            val hasCompletedInitialLoad =
                session.isSignedIn &&
                    (
                        (snapshot.lastRefreshCompletedUserId == session.userId) ||
                            hasSnapshotData ||
                            (
                                current.isSignedIn &&
                                    current.userId == session.userId &&
                                    current.hasCompletedInitialLoad
                                )
                        )

            return current.copy(
                isLoading = snapshot.isLoading,
                errorMessage = snapshot.errorMessage,
                followedPodcasts = snapshot.follows,
                recentEpisodes = snapshot.recentEpisodes,
                isSignedIn = session.isSignedIn,
                userId = session.userId,
                hasCompletedInitialLoad = hasCompletedInitialLoad,
                isActionInProgress = snapshot.isActionInProgress
            )
        }
    }
