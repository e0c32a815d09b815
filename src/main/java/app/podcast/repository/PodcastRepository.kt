package app.podcast.repository

import app.data.remote.ApiClient
import app.data.remote.PodcastApi
import com.alderel.AIPodcast.data.models.ApiResponse
import com.alderel.AIPodcast.data.models.EpisodesPagePayload
import com.alderel.AIPodcast.data.models.Podcast
import com.alderel.AIPodcast.data.models.TopEpisode
import retrofit2.Response

/**
 * Home feed pages: the recommended feed and the top-episode charts by country or genre, each as
 * an [EpisodesPagePayload] (episodes plus the server's pagination).
 */
class PodcastRepository {
    val api: PodcastApi = ApiClient.getApi()

    @Suppress("UNCHECKED_CAST")
    suspend fun fetchRecommended(page: Int, size: Int): Result<EpisodesPagePayload> =
        runCatching { unwrap(FetchPageLambda(this, page, size)() as Response<ApiResponse<EpisodesPagePayload>>) }
            .map { it.data.copy(pagination = it.data.pagination ?: it.pagination) }

    @Suppress("UNCHECKED_CAST")
    suspend fun fetchByCountry(countryCode: String, page: Int, limitPerPage: Int): Result<EpisodesPagePayload> =
        runCatching { unwrap(FetchByIdLambda(this, countryCode, page, limitPerPage)() as Response<ApiResponse<List<TopEpisode>>>) }
            .map { EpisodesPagePayload(it.data, it.pagination) }

    suspend fun fetchByGenre(page: Int, limitPerPage: Int, genre: String, filterByCountry: String): Result<EpisodesPagePayload> =
        runCatching { unwrap(api.getTopEpisodesByGenre(genre, filterByCountry, page, limitPerPage)) }
            .map { EpisodesPagePayload(it.data, it.pagination) }

    /** Podcast details for the follow buttons (the signed taddy/podcasts call). */
    suspend fun getPodcastDetails(uuid: String): Result<Podcast> = PodcastRepository3().getPodcastDetails(uuid)

    /** An HTTP error or `success: false` becomes a failure carrying the server's error text. */
    private fun <T> unwrap(response: Response<ApiResponse<T>>): ApiResponse<T> {
        val body = response.body()
        if (!response.isSuccessful || body == null || !body.success) {
            throw IllegalStateException(body?.error ?: "HTTP ${response.code()}")
        }
        return body
    }
}
