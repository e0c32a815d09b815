/*
 * Packs the five values of a combine step (follows, recent episodes, loading flag, error message
 * and action-in-progress flag) into one FollowAggregate, passing each through unchanged.
 */
package app.ui.follow

import com.alderel.AIPodcast.data.models.PodcastFollow
import com.alderel.AIPodcast.data.models.TopEpisode

    private class CombineFlowsLambda : suspend (List<PodcastFollow>, List<TopEpisode>, Boolean, String?, Boolean) -> FollowAggregate<PodcastFollow, TopEpisode> {
        override suspend operator fun invoke(
            follows: List<PodcastFollow>,
            episodes: List<TopEpisode>,
            isLoading: Boolean,
            errorMessage: String?,
            isActionInProgress: Boolean
        ): FollowAggregate<PodcastFollow, TopEpisode> {
            // lastRefreshCompletedUserId is always null here; SnapshotWithQueryLambda is the step
            // that copies a value into it.
            return FollowAggregate(
                follows = follows,
                recentEpisodes = episodes,
                isLoading = isLoading,
                errorMessage = errorMessage,
                isActionInProgress = isActionInProgress,
                lastRefreshCompletedUserId = null
            )
        }
    }
