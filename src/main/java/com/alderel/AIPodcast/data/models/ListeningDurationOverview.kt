/*
 * Holds total, estimated, recent and recent-estimated milliseconds, per-day and per-podcast lists,
 * a podcast count and a period string; no property has a default, so every key must appear in
 * JSON.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ListeningDurationOverview(
    @Json(name = "total_ms")
    val totalMs: Long,
    @Json(name = "estimated_ms")
    val estimatedMs: Long,
    @Json(name = "recent_ms")
    val recentMs: Long,
    @Json(name = "recent_estimated_ms")
    val recentEstimatedMs: Long,
    @Json(name = "days")
    val days: List<ListeningDurationDay>,
    @Json(name = "podcasts")
    val podcasts: List<ListeningDurationPodcast>,
    @Json(name = "podcast_count")
    val podcastCount: Int,
    @Json(name = "period")
    val period: String,
)
