/*
 * Describes one episode kept for offline playback: its identifiers, display text, remote source
 * URLs and the local files, serialized to JSON through Moshi.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonClass

/**
 * Moshi builds the adapter at compile time; when a JSON document lacks a defaulted property, the
 * constructor default applies, so a missing savedAt becomes the decoding time and a missing
 * totalSize becomes 0.
 */
@JsonClass(generateAdapter = true)
data class OfflineEpisodeMetadata(
    val id: String? = null,
    val episodeUUID: String,
    val episodeTitle: String,
    val podcastUUID: String? = null,
    val podcastTitle: String? = null,
    val imageUrl: String? = null,
    val rssUrl: String? = null,
    val guid: String? = null,
    val duration: Int? = null,
    val totalSize: Long = 0L,
    val savedAt: Long = System.currentTimeMillis(),
    val sourceAudioUrl: String? = null,
    val remoteOriginalAudioUrl: String? = null,
    val remoteChineseAudioUrl: String? = null,
    val remoteTimingSyncUrl: String? = null,
    val remoteFullMappingUrl: String? = null,
    val remoteChaptersUrl: String? = null,
    val remoteArticleMarkdownUrl: String? = null,
    val articleTitle: String? = null,
    val files: OfflineEpisodeFiles
)
