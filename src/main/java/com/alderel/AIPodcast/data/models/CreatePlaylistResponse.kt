/*
 * Holds a success flag, an optional Playlist and an optional error that defaults to null.
 */
package com.alderel.AIPodcast.data.models

data class CreatePlaylistResponse(
    val success: Boolean,
    val data: Playlist?,
    val error: String? = null
)
