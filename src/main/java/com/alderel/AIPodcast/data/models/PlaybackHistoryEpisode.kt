/*
 * Holds one episode from playback history for Moshi JSON conversion; only uuid and name are
 * required, and every other property defaults to null.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonClass

/**
 * Asks Moshi's code generator to produce the JSON adapter for this class.
 */
@JsonClass(generateAdapter = true)
data class PlaybackHistoryEpisode(
    val uuid: String,
    val name: String,
    val description: String? = null,
    val audioUrl: String? = null,
    val imageUrl: String? = null,
    val datePublished: Int? = null,
    val duration: Int? = null,
    val podcastUuid: String? = null,
    val originalAudioUrl: String? = null,
    val guid: String? = null,
    val tags: List<String>? = null,
    val isColdEpisode: Boolean? = null,
)
