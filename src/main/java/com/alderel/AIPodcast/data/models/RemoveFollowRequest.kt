/*
 * Request body naming a user and an RSS URL, which Moshi writes under the keys user_id and
 * rss_url.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.Json

data class RemoveFollowRequest(
    @Json(name = "user_id") val userId: String,
    @Json(name = "rss_url") val rssUrl: String
)
