/*
 * Bundles followed podcasts with recent episodes, each defaulting to an empty list.
 */
package com.alderel.AIPodcast.data.models

data class FollowsAndRecentResponse(
    val follows: List<PodcastFollow> = emptyList(),
    val recentEpisodes: List<TopEpisode> = emptyList()
)
