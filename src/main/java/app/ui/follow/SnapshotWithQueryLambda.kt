/*
 * Stamps a snapshot with the given string as its lastRefreshCompletedUserId and leaves every other
 * field unchanged; CombineStateLambda compares that field with the session user id.
 */
package app.ui.follow

import com.alderel.AIPodcast.data.models.PodcastFollow
import com.alderel.AIPodcast.data.models.TopEpisode

    private class SnapshotWithQueryLambda : suspend (FollowAggregate<PodcastFollow, TopEpisode>, String?) -> FollowAggregate<PodcastFollow, TopEpisode> {
        override suspend operator fun invoke(snapshot: FollowAggregate<PodcastFollow, TopEpisode>, query: String?): FollowAggregate<PodcastFollow, TopEpisode> {
            return snapshot.copy(lastRefreshCompletedUserId = query)
        }
    }
