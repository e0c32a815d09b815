/*
 * Holds a start and end position as doubles, annotated so Moshi serializes it through a dedicated
 * adapter.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TimeRange(
        val start: Double,
        val end: Double,
)
