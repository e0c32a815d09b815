/*
 * Holds the data for a follow request; Moshi writes the annotated properties under snake_case
 * keys, and image, description and language may be left null.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.Json

data class AddFollowRequest(
    @Json(name = "user_id") val userId: String,
    @Json(name = "rss_url") val rssUrl: String,
    @Json(name = "taddy_podcast_id") val taddyPodcastId: String,
    @Json(name = "podcast_name") val podcastName: String,
    @Json(name = "image_url") val imageUrl: String? = null,
    val author: String,
    val description: String? = null,
    val language: String? = null
)
