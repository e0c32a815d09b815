/*
 * Offers suspend lookups for a podcast's details, its episodes, its hot episodes and the podcast
 * together with its episodes. Each method writes its inputs to the debug log and then runs a fetch
 * lambda on Dispatchers.IO. Each lambda gets this repository along with the call's arguments, and
 * whatever it returns becomes the method's result, with the return type inferred from it.
 */
package app.podcast.repository

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.data.remote.TaddyGraphQLService

class PodcastRepository3 {
    /**
     * One TaddyGraphQLService is built for each repository instance, when the repository is
     * constructed.
     */
    val dataSource: TaddyGraphQLService = TaddyGraphQLService()

    suspend fun getPodcastDetails(podcastUuid: String) = run {
        Log .d("PodcastRepository", "=== getPodcastDetails 开始 ===")
        Log .d("PodcastRepository", "uuid: $podcastUuid")
        // withContext runs the fetch on the IO dispatcher and suspends the caller until it
        // finishes; the log lines above still run on the caller's thread.
        withContext(Dispatchers.IO) {
            with(PodcastDetailFetchLambda(this@PodcastRepository3, podcastUuid)) { invoke() }
        }
    }

    suspend fun getPodcastEpisodes(page: Int, limitPerPage: Int, podcastUuid: String, sort: String) = run {
        Log .d("PodcastRepository", "=== getPodcastEpisodes 开始 ===")
        Log .d("PodcastRepository", "uuid: $podcastUuid, page: $page, limitPerPage: $limitPerPage, sort: $sort")
        withContext(Dispatchers.IO) {
            // The lambda takes sort first and the repository second, which is not the method's own
            // parameter order, so mind the argument order when changing either signature.
            with(PodcastEpisodesFetchLambda(sort, this@PodcastRepository3, podcastUuid, page, limitPerPage)) { invoke() }
        }
    }

    suspend fun getPodcastHotEpisodes(uuid: String, page: Int, pPage: Int) = run {
        Log .d("PodcastRepository", "=== getPodcastHotEpisodes 开始 ===")
        Log .d("PodcastRepository", "uuid: $uuid, page: $page, limitPerPage: $pPage")
        withContext(Dispatchers.IO) {
            // pPage is the per-page limit.
            HotEpisodesLambda(this@PodcastRepository3, uuid, page, pPage)()
        }
    }
    suspend fun getPodcastWithEpisodes(page: Int, limitPerPage: Int, podcastUuid: String, sort: String) = run {
        Log .d("PodcastRepository", "=== getPodcastWithEpisodes 开始 ===")
        Log .d("PodcastRepository", "uuid: $podcastUuid")
        Log .d("PodcastRepository", "page: $page")
        Log .d("PodcastRepository", "limitPerPage: $limitPerPage")
        Log .d("PodcastRepository", "sort: $sort")
        withContext(Dispatchers.IO) {
            PodcastWithEpisodesLambda(sort, this@PodcastRepository3, podcastUuid, page, limitPerPage)()
        }
    }


}
