/*
 * Stores one played episode for Moshi JSON: where playback stopped, the episode length, when it
 * was played, the language mode, the audio and companion URLs and the source, plus an id taken
 * from the episode.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonClass

/**
 * With the generated adapter, JSON that lacks podcast, articleMarkdownUrl or articleTitle gets
 * their declared defaults.
 */
@JsonClass(generateAdapter = true)
data class PlaybackHistoryItem(
    val episode: PlaybackHistoryEpisode,
    val podcast: PlaybackHistoryPodcast? = null,
    val lastPlaybackTime: Double,
    val duration: Double,
    val lastPlayedAt: Long,
    val isDualLanguageMode: Boolean,
    val selectedLanguageRaw: String?,
    val originalAudioUrl: String?,
    val chineseAudioUrl: String?,
    val timingSyncUrl: String?,
    val fullMappingUrl: String?,
    val chaptersUrl: String?,
    val articleMarkdownUrl: String? = null,
    val articleTitle: String? = null,
    val playbackSourceRaw: String?
) {
    /**
     * Computed on each read from episode.uuid, so two items for the same episode share one id.
     */
    val id: String
        get() = episode.uuid

    // Falls back to the original language when the stored value is missing or unknown
    fun selectedLanguage(): AudioLanguage =
        selectedLanguageRaw?.let { runCatching { AudioLanguage.valueOf(it) }.getOrNull() } ?: AudioLanguage.ORIGINAL
}
