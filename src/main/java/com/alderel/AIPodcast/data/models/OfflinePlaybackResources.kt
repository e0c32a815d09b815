/*
 * An immutable value type that bundles four required resource URLs with optional chapters,
 * article, title and cover-image values, each defaulting to null.
 */
package com.alderel.AIPodcast.data.models

data class OfflinePlaybackResources(
    val originalAudioURL: String,
    val chineseAudioURL: String,
    val timingURL: String,
    val fullMappingURL: String,
    val chaptersURL: String? = null,
    val articleMarkdownURL: String? = null,
    val articleTitle: String? = null,
    val coverImageURL: String? = null
)
