/*
 * Wraps Retrofit calls on PodcastApi in Kotlin Result values, so that thrown exceptions, non-2xx
 * status codes and envelopes with success false all become failures. The zone fetches pass a
 * lambda with PodcastApi as receiver into one shared checker, which unwraps the podcast list. The
 * curated library call repeats the same checks but returns the whole response body. Only the
 * single api instance is shared, and the calls need no particular order.
 */
package app.podcast.repository

import app.data.remote.ApiClient
import app.data.remote.PodcastApi
import com.alderel.AIPodcast.data.models.ApiResponse
import com.alderel.AIPodcast.data.models.CuratedLibraryResponse
import com.alderel.AIPodcast.data.models.VoiceClonePodcast
import com.alderel.AIPodcast.data.models.VoiceCloneZonePayload
import retrofit2.Response as r0_2

/** 播客数据仓库。 */
class PodcastRepository4 {
    /**
     * Obtained once when the repository is built; every fetch in the class goes through this
     * instance.
     */
    val api: PodcastApi = ApiClient.getApi()

    // ========== 分区播客 ==========

    /** 获取播客分区列表 */
    suspend fun fetchZonePodcasts(
        block: suspend PodcastApi.() -> r0_2<ApiResponse<VoiceCloneZonePayload>>
    ): Result<List<VoiceClonePodcast>> {
        return try {
            val r = api.block()
            // For example, a 404 fails with the message "HTTP 404", and the body is never read.
            if (!r.isSuccessful) return Result.failure(IllegalStateException("HTTP ${r.code()}"))
            val body = r.body()
            // A 2xx reply with success false fails with the server's error text, or with the
            // fallback when error is null.
            if (body == null || !body.success) return Result.failure(IllegalStateException(body?.error ?: "Unknown zone error"))
            // Null data or null podcasts yields an empty list rather than a failure, so callers
            // cannot tell an empty zone from a missing payload.
            return Result.success(body.data?.podcasts ?: emptyList())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * These wrappers only choose the endpoint. All of them share the same checks and empty-list
     * fallback. In order they fill the discover sections (ItemCache first to ninth): supported
     * podcasts, Silicon Valley, investor, health, women, language beginners, kids, Korean, Japanese.
     */
    suspend fun fetchZonePodcastsDefault()    = fetchZonePodcasts { getSupportedPodcasts() }

    /**
     * The lambda, not the wrapper's name, decides the endpoint; this wrapper queries the Silicon
     * Valley zone.
     */
    suspend fun fetchZonePodcastsPage()         = fetchZonePodcasts { getSiliconValleyZone() }
    suspend fun fetchZonePodcastsAll()          = fetchZonePodcasts { getWomenZone() }
    suspend fun fetchZonePodcastsFeatured()     = fetchZonePodcasts { getLanguageBeginnersZone() }
    suspend fun fetchZonePodcastsTrending()     = fetchZonePodcasts { getKidsZone() }
    suspend fun fetchZonePodcastsRecent()       = fetchZonePodcasts { getKoreanZone() }
    suspend fun fetchZonePodcastsPopular()      = fetchZonePodcasts { getInvestorZone() }
    suspend fun fetchZonePodcastsNew()          = fetchZonePodcasts { getHealthZone() }
    suspend fun fetchZonePodcastsByTopic()      = fetchZonePodcasts { getJapaneseZone() }

    /** 分页获取精选播客库。 */
    suspend fun fetchCuratedLibrary(
        page: Int? = null,
        pageSize: Int? = null,
        category: String? = null,
        language: String? = null
    ): Result<CuratedLibraryResponse> {
        return try {
            // All four filters default to null and are forwarded unchanged.
            val r = api.getCuratedLibrary(page, pageSize, category, language)
            if (!r.isSuccessful) return Result.failure(IllegalStateException("HTTP ${r.code()}"))
            val body = r.body()
            if (body == null || !body.success) return Result.failure(IllegalStateException(body?.error ?: "Unknown curated library error"))
            // The whole envelope is returned, so callers read the page contents from it
            // themselves.
            return Result.success(body)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

}
