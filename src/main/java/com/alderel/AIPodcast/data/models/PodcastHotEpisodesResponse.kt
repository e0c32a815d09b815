/*
 * Holds a page of episodes and optional pagination, defaulting to empty and null.
 */
package com.alderel.AIPodcast.data.models

data class PodcastHotEpisodesResponse(
    val episodes: List<PodcastEpisode> = emptyList(),
    val pagination: PaginationInfo? = null
)
