package app.podcast.repository

import app.data.remote.ApiClient
import app.data.remote.PodcastApi
import com.alderel.AIPodcast.data.models.ApiResponse
import com.alderel.AIPodcast.data.models.CuratedLibraryResponse
import com.alderel.AIPodcast.data.models.VoiceClonePodcast
import com.alderel.AIPodcast.data.models.VoiceCloneZonePayload
import h5.r0_2

/** 播客数据仓库。 */
class PodcastRepository4 {
    val api: PodcastApi = ApiClient.getApi()

    // ========== 分区播客 ==========

    /** 获取播客分区列表 */
    suspend fun fetchZonePodcasts(
        block: suspend PodcastApi.() -> r0_2<ApiResponse<VoiceCloneZonePayload>>
    ): Result<List<VoiceClonePodcast>> {
        // Any Exception thrown by the block or the checks below comes back as Result.failure, so
        // callers never see a throw.
        return try {
            val r = api.block()
            if (!r.a.e()) return Result.failure(IllegalStateException("HTTP ${r.a.d}"))
            val body = r.b
            // A missing body and success=false both fail. The server's error text is used when
            // present, otherwise a fixed message.
            if (body == null || !body.success) return Result.failure(IllegalStateException(body?.error ?: "Unknown zone error"))
            // A successful reply with null data or null podcasts gives an empty list, not a
            // failure.
            return Result.success(body.data?.podcasts ?: emptyList())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * These wrappers only choose the endpoint. All of them share the same checks and empty-list
     * fallback.
     */
    suspend fun fetchZonePodcastsDefault()    = fetchZonePodcasts { getZonePodcastsDefault() }

    suspend fun fetchZonePodcastsPage()         = fetchZonePodcasts { getZonePodcastsPage() }
    suspend fun fetchZonePodcastsAll()          = fetchZonePodcasts { getZonePodcastsAll() }
    suspend fun fetchZonePodcastsFeatured()     = fetchZonePodcasts { getZonePodcastsFeatured() }
    suspend fun fetchZonePodcastsTrending()     = fetchZonePodcasts { getZonePodcastsTrending() }
    suspend fun fetchZonePodcastsRecent()       = fetchZonePodcasts { getZonePodcastsRecent() }
    suspend fun fetchZonePodcastsPopular()      = fetchZonePodcasts { getZonePodcastsPopular() }
    suspend fun fetchZonePodcastsNew()          = fetchZonePodcasts { getZonePodcastsNew() }
    suspend fun fetchZonePodcastsByTopic()      = fetchZonePodcasts { getZonePodcastsByTopic() }

    /** 分页获取精选播客库。 */
    suspend fun fetchCuratedLibrary(
        page: Int? = null,
        pageSize: Int? = null,
        category: String? = null,
        language: String? = null
    ): Result<CuratedLibraryResponse> {
        return try {
            val r = api.getCuratedLibrary(page, pageSize, category, language)
            if (!r.a.e()) return Result.failure(IllegalStateException("HTTP ${r.a.d}"))
            val body = r.b
            if (body == null || !body.success) return Result.failure(IllegalStateException(body?.error ?: "Unknown curated library error"))
            // Unlike the zone fetch, the whole body is returned, so callers read paging fields
            // themselves.
            return Result.success(body)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

}
