/*
 * Carries the result of removing episodes: a success flag, the removed count, and an error that
 * defaults to null.
 */
package com.alderel.AIPodcast.data.models

data class RemoveEpisodeResponse(
    val success: Boolean,
    val removed: Int,
    val error: String? = null
)
