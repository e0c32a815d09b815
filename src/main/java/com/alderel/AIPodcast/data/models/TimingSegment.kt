/*
 * Pairs one speaker's segment with its time range in the en track and in the zh track. The four
 * getters read start and end from those two ranges.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TimingSegment(
        val id: Int,
        val speaker: String,
        @Json(name = "en") val en: TimeRange,
        @Json(name = "zh") val zh: TimeRange,
) {
    val originalStart: Double
        get() = en.start

    val originalEnd: Double
        get() = en.end

    val chineseStart: Double
        get() = zh.start

    val chineseEnd: Double
        get() = zh.end
}
