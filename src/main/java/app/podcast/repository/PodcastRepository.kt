package app.podcast.repository

import app.data.remote.ApiClient
import app.data.remote.PodcastApi
import com.alderel.AIPodcast.data.models.ApiResponse
import com.alderel.AIPodcast.data.models.EpisodesPagePayload
import com.alderel.AIPodcast.data.models.Podcast
import com.alderel.AIPodcast.data.models.TopEpisode
import retrofit2.Response

/**
 * Home feed and top-episode charts (PodcastApi), plus podcast details for the follow buttons.
 * Every call returns a Result: a non-2xx reply or success=false becomes a failure carrying the
 * server's error text.
 */
class PodcastRepository {
    val api: PodcastApi get() = ApiClient.api

    suspend fun fetchRecommended(page: Int, limitPerPage: Int): Result<EpisodesPagePayload> = runCatching {
        @Suppress("UNCHECKED_CAST")
        (FetchPageLambda(this, page, limitPerPage)() as Response<ApiResponse<EpisodesPagePayload>>).envelope().data
    }

    suspend fun fetchByCountry(countryCode: String, page: Int, limitPerPage: Int): Result<EpisodesPagePayload> = runCatching {
        @Suppress("UNCHECKED_CAST")
        val body = (FetchByIdLambda(this, countryCode, page, limitPerPage)() as Response<ApiResponse<List<TopEpisode>>>).envelope()
        EpisodesPagePayload(body.data, body.pagination)
    }

    suspend fun fetchByGenre(page: Int, limitPerPage: Int, genre: String, filterByCountry: String): Result<EpisodesPagePayload> = runCatching {
        val body = api.getTopEpisodesByGenre(genre, filterByCountry, page, limitPerPage).envelope()
        EpisodesPagePayload(body.data, body.pagination)
    }

    suspend fun getPodcastDetails(uuid: String): Result<Podcast> = PodcastRepository3().getPodcastDetails(uuid)

    private fun <T> Response<ApiResponse<T>>.envelope(): ApiResponse<T> {
        val body = body()
        if (!isSuccessful || body == null || !body.success) {
            throw IllegalStateException(body?.error ?: "HTTP ${code()}")
        }
        return body
    }
}
