/*
 * Holds listening milliseconds for a date string; estimated_ms may be absent from JSON and then
 * defaults to 0.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ListeningDurationDay(
    @Json(name = "date")
    val date: String,
    @Json(name = "content_ms")
    val contentMs: Long,
    @Json(name = "estimated_ms")
    val estimatedMs: Long = 0,
)
