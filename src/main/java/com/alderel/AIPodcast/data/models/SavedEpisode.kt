/*
 * Holds one episode record read through Moshi, with the same keys as SaveEpisodeRequest except
 * list_name, plus a saved time.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.Json

/**
 * savedAt is read from the saved_time key as a Long and, like the user, list, podcast and episode
 * names, has no default; guid keeps its own name as its key.
 */
data class SavedEpisode(
    @Json(name = "user_id") val userId: String,
    @Json(name = "list_id") val listId: String,
    @Json(name = "podcast_name") val podcastName: String,
    @Json(name = "episode_name") val episodeName: String,
    @Json(name = "episode_description") val episodeDescription: String? = null,
    val guid: String? = null,
    @Json(name = "episode_url") val episodeUrl: String? = null,
    @Json(name = "podcast_rss_url") val podcastRssUrl: String? = null,
    @Json(name = "image_url") val imageUrl: String? = null,
    @Json(name = "taddy_podcast_id") val taddyPodcastId: String? = null,
    @Json(name = "taddy_episode_id") val taddyEpisodeId: String? = null,
    @Json(name = "saved_time") val savedAt: Long
)
