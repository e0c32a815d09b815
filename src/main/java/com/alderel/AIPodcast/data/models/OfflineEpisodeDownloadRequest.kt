/*
 * Bundles an episode, its optional podcast and the source URLs; the audio, timing and mapping URLs
 * are required, while chapters, article, title and cover default to null.
 */
package com.alderel.AIPodcast.data.models

data class OfflineEpisodeDownloadRequest(
    val episode: PlaybackHistoryEpisode,
    val podcast: PlaybackHistoryPodcast?,
    val originalAudioUrl: String,
    val chineseAudioUrl: String,
    val timingSyncUrl: String,
    val fullMappingUrl: String,
    val chaptersUrl: String? = null,
    val articleMarkdownUrl: String? = null,
    val articleTitle: String? = null,
    val coverImageUrl: String? = null
)
