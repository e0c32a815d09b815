/*
 * Holds one podcast's listening totals as mapped from JSON. With generateAdapter set, Moshi uses
 * ListeningDurationPodcastJsonAdapter for it.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * rss_url, image_url and estimated_ms may be absent and then take the defaults declared here.
 */
@JsonClass(generateAdapter = true)
data class ListeningDurationPodcast(
    @param:Json(name = "podcast_id")
    val podcastId: String,
    @param:Json(name = "podcast_name")
    val podcastName: String,
    @param:Json(name = "rss_url")
    val rssUrl: String? = null,
    @param:Json(name = "image_url")
    val imageUrl: String? = null,
    @param:Json(name = "content_ms")
    val contentMs: Long,
    @param:Json(name = "estimated_ms")
    val estimatedMs: Long = 0L,
)
