/*
 * Wraps a rename result: data may be null, and error defaults to null when it is not given.
 */
package com.alderel.AIPodcast.data.models

data class RenamePlaylistResponse(
    val success: Boolean,
    val data: RenamePlaylistData?,
    val error: String? = null
)
