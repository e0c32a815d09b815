/*
 * Holds a Moshi-serializable record of listening time pending confirmation, and converts it into a
 * snake_case map for reporting.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** 待确认的播放时长。 */
@JsonClass(generateAdapter = true)
data class PendingListeningDuration(
    @Json(name = "baseUrl") val baseUrl: String,
    @Json(name = "userId") val userId: String,
    @Json(name = "sessionId") val sessionId: String,
    @Json(name = "date") val date: String,
    @Json(name = "episodeId") val episodeId: String,
    @Json(name = "podcastId") val podcastId: String,
    @Json(name = "podcastName") var podcastName: String,
    @Json(name = "rssUrl") var rssUrl: String? = null,
    @Json(name = "contentMs") var contentMs: Long,
    @Json(name = "acknowledgedMs") var acknowledgedMs: Long,
    @Json(name = "createdAt") val createdAt: Long,
) {
    /**
     * Builds the map with the identity fields and contentMs, while baseUrl, acknowledgedMs and
     * createdAt stay out of it.
     */
    fun reportBody(): Map<String, Any> = buildMap {
        put("user_id", userId)
        put("session_id", sessionId)
        put("recorded_date", date)
        put("episode_id", episodeId)
        put("podcast_id", podcastId)
        put("content_ms", contentMs)
        put("podcast_name", podcastName)
        // When rssUrl is null, the rss_url key is left out entirely instead of being sent as null.
        rssUrl?.let { put("rss_url", it) }
    }
}
