/*
 * Holds an episode's user, list, podcast and episode details for a JSON body, with Moshi mapping
 * each snake_case key onto a camelCase property.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.Json

/**
 * Only the user, list, podcast name and episode name need values; every other field defaults to
 * null, and guid uses its own name as its key.
 */
data class SaveEpisodeRequest(
    @Json(name = "user_id") val userId: String,
    @Json(name = "list_id") val listId: String,
    @Json(name = "list_name") val listName: String? = null,
    @Json(name = "podcast_name") val podcastName: String,
    @Json(name = "episode_name") val episodeName: String,
    @Json(name = "episode_description") val episodeDescription: String? = null,
    val guid: String? = null,
    @Json(name = "episode_url") val episodeUrl: String? = null,
    @Json(name = "podcast_rss_url") val podcastRssUrl: String? = null,
    @Json(name = "image_url") val imageUrl: String? = null,
    @Json(name = "taddy_podcast_id") val taddyPodcastId: String? = null,
    @Json(name = "taddy_episode_id") val taddyEpisodeId: String? = null
)
