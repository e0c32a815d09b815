/*
 * A start and end pair of Doubles, with a Moshi-generated JSON adapter.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AudioTimeRange(
    val start: Double,
    val end: Double
)
