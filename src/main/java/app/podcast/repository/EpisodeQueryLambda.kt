/*
 * Runs one search through the repository service with a single-item filter list and returns the
 * second component of the response as a Result, turning any throwable into a failure.
 */
package app.podcast.repository

import com.alderel.AIPodcast.data.models.TopEpisode
import kotlinx.coroutines.CoroutineScope

internal class EpisodeQueryLambda(@JvmField val keyword: String, @JvmField val repository: PodcastRepository2, @JvmField val page: Int, @JvmField val pageSize: Int, @JvmField val filter: String) {
    suspend operator fun invoke(scope: CoroutineScope): Result<List<TopEpisode>> {
        return try {
            val list = repository.service
                .searchPodcastsAndEpisodes(keyword, 1, page, 1, pageSize, listOf(filter))
                .component2()
            Result.success(list)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
