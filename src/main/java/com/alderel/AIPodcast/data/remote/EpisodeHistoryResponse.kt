/*
 * Response shape with a required success flag, hasRequested defaulting false, and optional
 * popularityInfo and error.
 */
package com.alderel.AIPodcast.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EpisodeHistoryResponse(
    val success: Boolean,
    val hasRequested: Boolean = false,
    val popularityInfo: PopularityInfo? = null,
    val error: String? = null
)
