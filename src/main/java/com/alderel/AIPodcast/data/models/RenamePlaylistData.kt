/*
 * Holds the data from a rename: the resulting Playlist plus an updatedCount integer.
 */
package com.alderel.AIPodcast.data.models

data class RenamePlaylistData(
    val playlist: Playlist,
    val updatedCount: Int
)
