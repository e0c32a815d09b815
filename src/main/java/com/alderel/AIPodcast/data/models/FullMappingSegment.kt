/*
 * Pairs an English passage with its Chinese counterpart, each tied to its own audio time range.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonClass

/**
 * Moshi builds the adapter; index and speaker may be absent, while both texts and both audio
 * ranges are required.
 */
@JsonClass(generateAdapter = true)
data class FullMappingSegment(
    val index: Int? = null,
    val speaker: String? = null,
    val englishText: String,
    val chineseText: String,
    val englishAudio: AudioTimeRange,
    val chineseAudio: AudioTimeRange
) {
    /**
     * These getters read straight from the audio ranges on each access, so they always match them.
     */
    val englishStartTime: Double
        get() = englishAudio.start

    val englishEndTime: Double
        get() = englishAudio.end

    val chineseStartTime: Double
        get() = chineseAudio.start

    val chineseEndTime: Double
        get() = chineseAudio.end
}
