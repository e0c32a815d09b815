/*
 * Wraps a success flag, an optional SavedEpisode and an optional error.
 */
package com.alderel.AIPodcast.data.models

data class SaveEpisodeResponse(
    val success: Boolean,
    val data: SavedEpisode?,
    val error: String? = null
)
