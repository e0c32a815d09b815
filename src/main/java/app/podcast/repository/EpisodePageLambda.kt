/*
 * Runs one paged search through the repository service and returns a Result. The index picks the
 * argument layout and which response component is kept, and any throwable becomes a failure.
 */
package app.podcast.repository

import kotlinx.coroutines.CoroutineScope

internal class EpisodePageLambda(@JvmField val index: Int, @JvmField val keyword: String, @JvmField val page: Int, @JvmField val pageSize: Int, @JvmField val repository: PodcastRepository2) {
    suspend operator fun invoke(scope: CoroutineScope): Result<List<*>> {
        return try {
            // Index 0 keeps component2 and any other index keeps component1; page and pageSize
            // also move to different argument slots between the two branches.
            val list = when (index) {
                0 -> {
                    repository.service.searchPodcastsAndEpisodes(keyword, 1, page, 0, pageSize, null).component2() as List<*>
                }

                else -> {
                    repository.service.searchPodcastsAndEpisodes(keyword, page, 1, pageSize, 0, null).component1() as List<*>
                }
            }
            Result.success(list)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
