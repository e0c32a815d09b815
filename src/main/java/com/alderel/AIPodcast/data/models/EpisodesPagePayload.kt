/*
 * Carries one page of episodes, defaulting to an empty list and no pagination.
 */
package com.alderel.AIPodcast.data.models

data class EpisodesPagePayload(
    val episodes: List<TopEpisode> = emptyList(),
    val pagination: PaginationInfo? = null
)
