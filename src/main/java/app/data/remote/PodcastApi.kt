/*
 * Declares the podcast service's HTTP endpoints as suspend Retrofit calls, resolved against the
 * base URL of whichever Retrofit instance creates them. Every method returns the raw Response, so
 * HTTP error codes come back as values to inspect, while network failures surface as exceptions
 * from the suspended call. The annotations @o, @f, @p, @b_2 and @h_2 pick the HTTP method; @a_2
 * marks the body, @i a header, @s a path segment and @t a query parameter.
 */
package app.data.remote

import com.alderel.AIPodcast.data.models.AddFollowRequest
import com.alderel.AIPodcast.data.models.ApiResponse
import com.alderel.AIPodcast.data.models.AppUpdateDecision
import com.alderel.AIPodcast.data.models.CheckSavedStateRequest
import com.alderel.AIPodcast.data.models.CreatePlaylistRequest
import com.alderel.AIPodcast.data.models.CreatePlaylistResponse
import com.alderel.AIPodcast.data.models.CuratedLibraryResponse
import com.alderel.AIPodcast.data.models.EpisodesPagePayload
import com.alderel.AIPodcast.data.models.FollowApiResponse
import com.alderel.AIPodcast.data.models.FollowsAndRecentResponse
import com.alderel.AIPodcast.data.models.PhoneLoginPayload
import com.alderel.AIPodcast.data.models.PhoneLoginRequest
import com.alderel.AIPodcast.data.models.PlaylistsResponse
import com.alderel.AIPodcast.data.models.PodcastFollow
import com.alderel.AIPodcast.data.models.RemoveEpisodeResponse
import com.alderel.AIPodcast.data.models.RemoveFollowRequest
import com.alderel.AIPodcast.data.models.RemoveSavedEpisodeRequest
import com.alderel.AIPodcast.data.models.RenamePlaylistRequest
import com.alderel.AIPodcast.data.models.RenamePlaylistResponse
import com.alderel.AIPodcast.data.models.SaveEpisodeRequest
import com.alderel.AIPodcast.data.models.SaveEpisodeResponse
import com.alderel.AIPodcast.data.models.SavedEpisodeStateResponse
import com.alderel.AIPodcast.data.models.SendPhoneCodePayload
import com.alderel.AIPodcast.data.models.SendPhoneCodeRequest
import com.alderel.AIPodcast.data.models.SubscriptionResponse
import com.alderel.AIPodcast.data.models.TopEpisode
import com.alderel.AIPodcast.data.models.UserQuotaResponse
import com.alderel.AIPodcast.data.models.VoiceCloneZonePayload
import com.alderel.AIPodcast.data.models.WeChatLoginPayload
import com.alderel.AIPodcast.data.models.WeChatLoginRequest
import com.alderel.AIPodcast.data.models.WeChatPlanListResponse
import com.alderel.AIPodcast.data.models.WeChatUnifiedOrderRequest
import com.alderel.AIPodcast.data.models.WeChatUnifiedOrderResponse
import com.alderel.AIPodcast.data.remote.EpisodeHistoryResponse
import retrofit2.Response as r0_2
import retrofit2.http.Body as a_2
import retrofit2.http.DELETE as b_2
import retrofit2.http.GET as f
import retrofit2.http.HTTP as h_2
import retrofit2.http.Header as i
import retrofit2.http.POST as o
import retrofit2.http.PUT as p
import retrofit2.http.Path as s
import retrofit2.http.Query as t

interface PodcastApi {
    @o("phone/login")
    suspend fun loginWithPhone(
        @a_2 request: PhoneLoginRequest
    ): r0_2<ApiResponse<PhoneLoginPayload>>

    /**
     * The four header values are supplied per call and sent unchanged. This interface computes
     * none of them, so the caller must produce the key, timestamp, signature and nonce together
     * for each request.
     */
    @o("phone/send-code")
    suspend fun sendPhoneCode(
        @i("X-API-Key") apiKey: String,
        @i("X-Timestamp") timestamp: String,
        @i("X-Signature") signature: String,
        @i("X-Nonce") nonce: String,
        @a_2 request: SendPhoneCodeRequest
    ): r0_2<ApiResponse<SendPhoneCodePayload>>

    @o("wechat/login")
    suspend fun loginWithWeChat(
        @a_2 request: WeChatLoginRequest
    ): r0_2<ApiResponse<WeChatLoginPayload>>

    /**
     * The nine voice-clone zone calls differ only in path; each is a bodyless GET returning the
     * same VoiceCloneZonePayload wrapper.
     */
    @f("voice-clone/supported-podcasts")
    suspend fun getSupportedPodcasts(): r0_2<ApiResponse<VoiceCloneZonePayload>>

    @f("voice-clone/investor-zone")
    suspend fun getInvestorZone(): r0_2<ApiResponse<VoiceCloneZonePayload>>

    @f("voice-clone/korean-zone")
    suspend fun getKoreanZone(): r0_2<ApiResponse<VoiceCloneZonePayload>>

    @f("voice-clone/japanese-zone")
    suspend fun getJapaneseZone(): r0_2<ApiResponse<VoiceCloneZonePayload>>

    @f("voice-clone/kids-zone")
    suspend fun getKidsZone(): r0_2<ApiResponse<VoiceCloneZonePayload>>

    @f("voice-clone/women-zone")
    suspend fun getWomenZone(): r0_2<ApiResponse<VoiceCloneZonePayload>>

    @f("voice-clone/silicon-valley-zone")
    suspend fun getSiliconValleyZone(): r0_2<ApiResponse<VoiceCloneZonePayload>>

    @f("voice-clone/health-zone")
    suspend fun getHealthZone(): r0_2<ApiResponse<VoiceCloneZonePayload>>

    @f("voice-clone/language-beginners-zone")
    suspend fun getLanguageBeginnersZone(): r0_2<ApiResponse<VoiceCloneZonePayload>>

    /**
     * page and limitPerPage are appended as query parameters; for example, page=2 and
     * limitPerPage=20 give taddy/home-feed?page=2&limitPerPage=20.
     */
    @f("taddy/home-feed")
    suspend fun getHomeFeed(
        @t("page") page: Int,
        @t("limitPerPage") limitPerPage: Int,
    ): r0_2<ApiResponse<EpisodesPagePayload>>

    @f("taddy/top-charts/episodes/by-country")
    suspend fun getTopEpisodesByCountry(
        @t("country") country: String,
        @t("page") page: Int,
        @t("limitPerPage") limitPerPage: Int,
    ): r0_2<ApiResponse<List<TopEpisode>>>

    @f("taddy/top-charts/episodes/by-genre")
    suspend fun getTopEpisodesByGenre(
        @t("genre") genre: String,
        @t("filterByCountry") filterByCountry: String,
        @t("page") page: Int,
        @t("limitPerPage") limitPerPage: Int,
    ): r0_2<ApiResponse<List<TopEpisode>>>

    /**
     * Each parameter defaults to null, and Retrofit leaves null query values out. So
     * getCuratedLibrary() requests the bare path, and passing only tag = "x" yields
     * taddy/curated-library?tag=x.
     */
    @f("taddy/curated-library")
    suspend fun getCuratedLibrary(
        @t("page") page: Int? = null,
        @t("limitPerPage") limitPerPage: Int? = null,
        @t("tag") tag: String? = null,
        @t("sort") sort: String? = null
    ): r0_2<CuratedLibraryResponse>

    /**
     * userId becomes a path segment and is URL-encoded by Retrofit, so a slash inside it stays
     * part of that one segment.
     */
    @f("follows/{userId}")
    suspend fun getFollows(
        @s("userId") userId: String
    ): r0_2<FollowApiResponse<FollowsAndRecentResponse>>

    @o("follows")
    suspend fun addFollow(
        @a_2 request: AddFollowRequest
    ): r0_2<FollowApiResponse<PodcastFollow>>

    /**
     * Declared through the generic HTTP annotation because Retrofit rejects a body on its plain
     * DELETE annotation; hasBody = true lets the RemoveFollowRequest travel in the request body.
     */
    @h_2(method = "DELETE", path = "follows", hasBody = true)
    suspend fun removeFollow(
        @a_2 request: RemoveFollowRequest
    ): r0_2<FollowApiResponse<String>>

    @f("playlists/{userId}")
    suspend fun getPlaylists(
        @s("userId") userId: String
    ): r0_2<PlaylistsResponse>

    @o("playlists")
    suspend fun createPlaylist(
        @a_2 request: CreatePlaylistRequest
    ): r0_2<CreatePlaylistResponse>

    /**
     * userId and listId fill the path in that order, and the RenamePlaylistRequest goes in the PUT
     * body.
     */
    @p("playlists/{userId}/{listId}")
    suspend fun renamePlaylist(
        @s("userId") userId: String,
        @s("listId") listId: String,
        @a_2 request: RenamePlaylistRequest
    ): r0_2<RenamePlaylistResponse>

    /**
     * Unlike removeFollow, this delete carries no body, so the plain DELETE annotation suffices.
     * The response payload is typed Any, which leaves its shape to the converter.
     */
    @b_2("playlists/{userId}/{listId}")
    suspend fun deletePlaylist(
        @s("userId") userId: String,
        @s("listId") listId: String,
    ): r0_2<ApiResponse<Any>>

    @o("saved")
    suspend fun saveEpisode(
        @a_2 request: SaveEpisodeRequest
    ): r0_2<SaveEpisodeResponse>

    /**
     * Uses the same body-carrying DELETE pattern as removeFollow, against the saved path.
     */
    @h_2(method = "DELETE", path = "saved", hasBody = true)
    suspend fun deleteSavedEpisode(
        @a_2 request: RemoveSavedEpisodeRequest
    ): r0_2<RemoveEpisodeResponse>

    /**
     * All three identifiers travel as query parameters, so audioUrl is percent-encoded into the
     * query string rather than placed in the path.
     */
    @f("user-episode-history")
    suspend fun getEpisodeHistory(
        @t("userId") userId: String,
        @t("audioUrl") audioUrl: String,
        @t("podcastName") podcastName: String
    ): r0_2<EpisodeHistoryResponse>

    @o("saved/state")
    suspend fun checkSavedState(
        @a_2 request: CheckSavedStateRequest
    ): r0_2<SavedEpisodeStateResponse>

    /**
     * versionCode is an Int and goes out as its decimal text; all five parameters are required on
     * every call.
     */
    @f("app/update")
    suspend fun checkAppUpdate(
        @t("platform") platform: String,
        @t("channel") channel: String,
        @t("versionCode") versionCode: Int,
        @t("versionName") versionName: String,
        @t("installer") installer: String
    ): r0_2<ApiResponse<AppUpdateDecision>>

    /**
     * Takes no arguments, and the plan list comes back without the ApiResponse wrapper used by the
     * login and zone calls.
     */
    @f("wechat/pay/plans")
    suspend fun getWeChatPayPlans(): r0_2<WeChatPlanListResponse>

    @o("wechat/pay/unified-order")
    suspend fun createWeChatUnifiedOrder(
        @a_2 request: WeChatUnifiedOrderRequest
    ): r0_2<WeChatUnifiedOrderResponse>

    @f("subscription/{userId}")
    suspend fun getSubscription(
        @s("userId") userId: String
    ): r0_2<SubscriptionResponse>

    /**
     * cycleStartTime and cycleEndTime are Longs written as plain numbers in the query; the
     * interface attaches no unit to them.
     */
    @f("user-quota")
    suspend fun getUserQuota(
        @t("userId") userId: String,
        @t("userType") userType: String,
        @t("cycleStartTime") cycleStartTime: Long,
        @t("cycleEndTime") cycleEndTime: Long,
    ): r0_2<UserQuotaResponse>
}
