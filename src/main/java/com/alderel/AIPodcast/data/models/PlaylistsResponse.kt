/*
 * Wraps a playlists result as a success flag, optional list data and optional error text.
 */
package com.alderel.AIPodcast.data.models

data class PlaylistsResponse(
    val success: Boolean,
    val data: List<PlaylistWithEpisodes>?,
    val error: String? = null
)
