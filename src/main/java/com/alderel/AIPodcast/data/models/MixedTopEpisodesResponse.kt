package com.alderel.AIPodcast.data.models

/**
 * Mixed top episodes response model
 */
data class MixedTopEpisodesResponse(
    val taddyEpisodes: List<TopEpisode> = emptyList(),
    val editorialRecommendations: List<TopEpisode> = emptyList(),
    val pagination: PaginationInfo? = null
)
