/*
 * Pairs a playlist with its saved episodes as one value.
 */
package com.alderel.AIPodcast.data.models

data class PlaylistWithEpisodes(
    val list: Playlist,
    val episodes: List<SavedEpisode>
)
