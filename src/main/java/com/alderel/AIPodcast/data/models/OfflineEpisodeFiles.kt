/*
 * Holds one string for each asset of an offline episode and uses a Moshi-generated adapter; the
 * optional assets are null when their JSON keys are missing.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OfflineEpisodeFiles(
    val originalAudio: String,
    val chineseAudio: String,
    val timingSync: String,
    val fullMapping: String,
    val chapters: String? = null,
    val articleMarkdown: String? = null,
    val coverImage: String? = null
)
