/*
 * Holds one podcast's identity and metadata for playback history; only uuid and name are required,
 * and the other fields default to null.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)

data class PlaybackHistoryPodcast(
    val uuid: String,
    val name: String,
    val description: String? = null,
    val language: String? = null,
    val imageUrl: String? = null,
    val rssUrl: String? = null,
    val rssOwner: String? = null
)
