/*
 * Follow record read and written by Moshi, with snake_case JSON keys bound through @Json, and a
 * conversion into the app's Podcast model.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.Json

data class PodcastFollow(
    @Json(name = "user_id") val userId: String,
    @Json(name = "rss_url") val rssUrl: String,
    @Json(name = "taddy_podcast_id") val taddyPodcastId: String,
    @Json(name = "podcast_name") val podcastName: String,
    @Json(name = "image_url") val imageUrl: String? = null,
    val author: String,
    val description: String? = null,
    val language: String? = null,
    @Json(name = "follow_time") val followedAt: Long,
) {
    /**
     * Maps taddyPodcastId to uuid and author to rssOwnerName; userId and followedAt are dropped. A
     * null or blank description such as "  " becomes null.
     */
    fun toPodcast(): Podcast {
        return Podcast(
            uuid = this.taddyPodcastId,
            name = this.podcastName,
            description = this.description.takeIf { it?.isNotBlank() == true },
            language = this.language,
            imageUrl = this.imageUrl,
            rssUrl = this.rssUrl,
            rssOwnerName = this.author,
        )
    }
}
